/*
 * Declares the client-side calls for VO application forms and for the applications submitted
 * through them. WSAppsClient implements it by sending each call over SOAP and turning faults into
 * UVOSException.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.ApplicationActions;
import pl.edu.sybeto.unicore.uvos.api.ApplicationStatus;
import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.VOApplicationForm;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Application forms and the applications made with them.
 */
public interface UVOSAppsExtInterface
{
	List<VOApplicationForm> getApplicationForms() throws UVOSException;

	void updateApplicationForm(VOApplicationForm form, boolean update) throws UVOSException;

	void removeApplicationForm(int id) throws UVOSException;

	int submitApplication(VOApplication application) throws UVOSException;

	/**
	 * WSAppsClient sends a null formId as -1 and a null status as a null name, because the service
	 * call takes a plain int and a string.
	 */
	List<VOApplication> getApplications(Integer formId, ApplicationStatus status) throws UVOSException;

	VOApplication getApplication(int id) throws UVOSException;

	void processApplication(int id, ApplicationActions action, String notes, boolean sendConfirmation,
			String certificate) throws UVOSException;
}
