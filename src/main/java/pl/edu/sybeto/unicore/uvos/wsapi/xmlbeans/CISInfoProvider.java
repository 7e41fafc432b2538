/*
 * Declares the single operation of the service-information web service, taking and returning
 * XMLBeans documents and failing with UVOSFault.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoRequestDocument;
import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoResponseDocument;

/**
 * Web service describing the server itself.
 */
public interface CISInfoProvider
{
	GetServiceInfoResponseDocument getServiceInfo(GetServiceInfoRequestDocument request) throws UVOSFault;
}
