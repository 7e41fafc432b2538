/*
 * Reads a service's self-description from a remote info provider and turns it into version and
 * description strings. getServiceInfo sends an empty request, and getServicesInformation throws if
 * the response holds no services. getFirstEndpoint then takes the first endpoint of the first
 * service. The version, distribution and description methods all build on this chain, so each of
 * them makes at least one remote request through the stub.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.CISInfoProvider;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;

import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoRequestDocument;
import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoResponseDocument;
import xmlbeans.pl.edu.icm.uvos.glue2.EndpointT;
import xmlbeans.pl.edu.icm.uvos.glue2.ServiceT;

/**
 * Client of the {@link UVOSGLUEExtInterface}
 *
 */
public class WSGLUEClient implements UVOSGLUEExtInterface
{
	private CISInfoProvider proxy;
	
	public WSGLUEClient(CISInfoProvider proxy)
	{
		this.proxy=proxy;
	}

	/**
	 * getServicesInformation has already thrown on an empty array, so index 0 exists. Only the
	 * endpoints still need checking.
	 */
	private EndpointT getFirstEndpoint() throws UVOSException
	{
		ServiceT service = getServicesInformation()[0];
		EndpointT[] endpoints = service.getEndpointArray();
		if (endpoints == null || endpoints.length == 0)
			throw new UVOSException("Got empty information about service's endpoints, protocol failure.");
		return endpoints[0];
	}
	
	
	@Override
	public String getServerVersion() throws UVOSException
	{
		return getFirstEndpoint().getImplementationVersion();
	}
	
	@Override
	public String getServerDistribution() throws UVOSException
	{
		EndpointT endpoint = getFirstEndpoint();
		String[] others = endpoint.getOtherInfoArray();
		if (others == null || others.length == 0)
			return "";
		
		StringBuilder sb = new StringBuilder();
		for (String other : others)
		{
			// Only entries that start with these two prefixes are kept, and all others are
			// dropped. replace swaps every "=", so "MiddlewareName=M" becomes "MiddlewareName: M".
			if (other.startsWith("MiddlewareName="))
				sb.append(other.replace("=", ": ")).append("\n");
			if (other.startsWith("MiddlewareVersion="))
				sb.append(other.replace("=", ": ")).append("\n");
		}
		// trim removes the newline added after the last kept entry. It also yields an empty string
		// when no entry matched.
		return sb.toString().trim();
	}
	
	
	@Override
	public String getServerDescription() throws UVOSException
	{
		ServiceT service = getServicesInformation()[0];
	
		// This repeats the endpoint check from getFirstEndpoint because the method also needs the
		// ServiceT to read the service name, not only the endpoint.
		if (service.getEndpointArray() == null || service.getEndpointArray().length == 0)
			throw new UVOSException("Got empty information about service's endpoints, protocol failure.");
		
		EndpointT endpoint = service.getEndpointArray(0);
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Name: ").append(service.getName());
		
		sb.append("\nVersion: ").append(endpoint.getImplementationVersion());

		// getServerDistribution fetches the service information again by itself, so this method
		// issues two remote requests. An empty distribution adds no line.
		String distro = getServerDistribution();
		if (distro.length() > 0)
			sb.append("\n").append(distro);
		
		return sb.toString();
	}
	
	@Override
	public ServiceT[] getServicesInformation() throws UVOSException
	{
		GetServiceInfoResponseDocument serviceInfoDoc = getServiceInfo();
		ServiceT[] services = serviceInfoDoc.getGetServiceInfoResponse().getServiceArray();
		if (services == null || services.length == 0)
			throw new UVOSException("Got empty information about services, protocol failure.");
		return services;
	}
	
	@Override
	public GetServiceInfoResponseDocument getServiceInfo() throws UVOSException
	{
		GetServiceInfoRequestDocument reqDoc = GetServiceInfoRequestDocument.Factory.newInstance();
		// The request element is created with no content, and the call sends only this empty
		// element.
		reqDoc.addNewGetServiceInfoRequest();
		try
		{
			return proxy.getServiceInfo(reqDoc);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

}
