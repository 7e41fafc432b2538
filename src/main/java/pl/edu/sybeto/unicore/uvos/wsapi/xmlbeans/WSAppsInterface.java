/*
 * Lists the application operations served and called through SOAPMessages, which uses each method
 * name as the body element and each parameter type to decode the arguments.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationDocument;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormDocument;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationsListDocument;

/**
 * Web service of application forms and applications. A negative formId or a null status
 * matches any.
 */
public interface WSAppsInterface
{
	VOApplicationFormsListDocument getApplicationForms() throws UVOSFault;

	void updateApplicationForm(VOApplicationFormDocument form, boolean update) throws UVOSFault;

	void removeApplicationForm(int id) throws UVOSFault;

	int submitApplication(VOApplicationDocument application) throws UVOSFault;

	/**
	 * formId is a primitive int, so 'any form' has to be sent as a negative number, never as nil.
	 */
	VOApplicationsListDocument getApplications(int formId, String status) throws UVOSFault;

	VOApplicationDocument getApplication(int id) throws UVOSFault;

	void processApplication(int id, String action, String notes, boolean sendConfirmation, String certificate)
			throws UVOSFault;
}
