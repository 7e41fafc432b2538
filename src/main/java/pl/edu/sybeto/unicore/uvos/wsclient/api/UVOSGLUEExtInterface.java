/*
 * Declares the client view of the server's GLUE 2 self-description, giving single fields such as
 * version, distribution and description as well as the raw XMLBeans service entries and the whole
 * service-info response document.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoResponseDocument;
import xmlbeans.pl.edu.icm.uvos.glue2.ServiceT;

/**
 * The server's own GLUE 2 description.
 */
public interface UVOSGLUEExtInterface
{
	String getServerVersion() throws UVOSException;

	String getServerDistribution() throws UVOSException;

	String getServerDescription() throws UVOSException;

	ServiceT[] getServicesInformation() throws UVOSException;

	GetServiceInfoResponseDocument getServiceInfo() throws UVOSException;
}
