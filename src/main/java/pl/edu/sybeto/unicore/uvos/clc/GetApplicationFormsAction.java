/*
 * Implements getApplicationForms: fetches every application form and prints each one under a
 * heading.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.VOApplicationForm;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetApplicationFormsAction extends AbstractAction
{
	GetApplicationFormsAction(ConnectionManager cm)
	{
		super(cm, "getApplicationForms", "Lists all application forms.\n" +
				"Syntax:\n" +
				"   getApplicationForms\n" +
				"Example:\n" +
				"   getApplicationForms", 0, "listApplicationForms");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		List<VOApplicationForm> forms = cm.voApps.getApplicationForms();
		System.out.println("Available application forms:");
		// Each form is followed by a blank line, since println adds its own newline after the
		// appended "\n".
		for (VOApplicationForm form : forms)
			System.out.println(form + "\n");
		return true;
	}
}
