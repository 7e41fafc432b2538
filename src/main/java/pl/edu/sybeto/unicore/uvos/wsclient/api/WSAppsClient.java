/*
 * Implements the applications interface on top of a WSAppsInterface proxy from UVOSClientFactory.
 * Every method follows the same pattern: map API objects to XMLBeans with XMLBeansMapper, call the
 * proxy, map the XML reply back, and turn a UVOSFault into the API exception it carries. In the
 * two list methods the reply is mapped outside the try, so only the remote call itself goes
 * through the fault translation.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.ApplicationActions;
import pl.edu.sybeto.unicore.uvos.api.ApplicationStatus;
import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.VOApplicationForm;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSAppsInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormXType;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationXType;

/**
 * Client of the WS applications interface
 */
public class WSAppsClient implements UVOSAppsExtInterface
{
	/**
	 * Set once by the constructor; each call through it is one HTTP request.
	 */
	private WSAppsInterface proxy;

	public WSAppsClient(WSAppsInterface proxy)
	{
		this.proxy = proxy;
	}

	@Override
	public List<VOApplicationForm> getApplicationForms() throws UVOSException
	{
		VOApplicationFormXType[] raw;
		try
		{
			// Unwraps the reply document down to the array of form elements; no forms gives an
			// empty array and so an empty list.
			raw = proxy.getApplicationForms().getVOApplicationFormsList().getElementArray();
		} catch (UVOSFault e)
		{
			// Callers receive the carried UVOSException subclass, such as
			// IdentityNotKnownException, not the SOAP fault type.
			throw e.getAsAPIException();
		}
		// Returns a new mutable list owned by the caller, in the order the server sent the forms.
		ArrayList<VOApplicationForm> ret = new ArrayList<VOApplicationForm>();
		for (VOApplicationFormXType x : raw)
			ret.add(XMLBeansMapper.map2APIVOApplicationForm(x));
		return ret;
	}

	@Override
	public void updateApplicationForm(VOApplicationForm form, boolean update) throws UVOSException
	{
		try
		{
			// update is passed through unchanged. The applicationForms test adds a form with
			// false, then replaces it with true and a form that carries an Id element.
			proxy.updateApplicationForm(XMLBeansMapper.map2XMLVOApplicationFormDoc(form), update);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void removeApplicationForm(int id) throws UVOSException
	{
		try
		{
			proxy.removeApplicationForm(id);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public int submitApplication(VOApplication application) throws UVOSException
	{
		try
		{
			return proxy.submitApplication(XMLBeansMapper.map2XMLVOApplicationDoc(application));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public List<VOApplication> getApplications(Integer formId, ApplicationStatus status) throws UVOSException
	{
		VOApplicationXType[] raw;
		try
		{
			// The service takes an int, so a null formId is sent as -1; getApplications(null,
			// PENDING) sends (-1, "PENDING"). status goes by its enum name, or null.
			raw = proxy.getApplications(formId == null ? -1 : formId, status == null ? null : status.name())
					.getVOApplicationsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<VOApplication> ret = new ArrayList<VOApplication>();
		for (VOApplicationXType x : raw)
			ret.add(XMLBeansMapper.map2APIVOApplication(x));
		return ret;
	}

	@Override
	public VOApplication getApplication(int id) throws UVOSException
	{
		try
		{
			// Unwraps the single application from its reply document before mapping it, all within
			// the fault translation.
			return XMLBeansMapper.map2APIVOApplication(proxy.getApplication(id).getVOApplication());
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void processApplication(int id, ApplicationActions action, String notes, boolean sendConfirmation,
			String certificate) throws UVOSException
	{
		try
		{
			// The action goes by its enum name, for example "ACCEPT"; a null action throws
			// NullPointerException here, before any request is sent.
			proxy.processApplication(id, action.name(), notes, sendConfirmation, certificate);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}
}
