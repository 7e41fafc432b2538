/*
 * Implements setApplicationForm, which reads an XML form definition from a file and maps it to the
 * API form type. It then sends the form to the applications service, either as a new form or as an
 * update.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.File;

import pl.edu.sybeto.unicore.uvos.api.VOApplicationForm;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormDocument;

class SetApplicationFormAction extends AbstractAction
{
	SetApplicationFormAction(ConnectionManager cm)
	{
		super(cm, "setApplicationForm", "Adds or updates application form. Definition is read form " +
				"XML file\n" +
				"Syntax:\n" +
				"   setApplicationForm <update:true|false> \t<fileWithDefinition>\n" + 
				"Example:\n   setApplicationForm true appForm3.xml", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		boolean update = false;
		// Only the exact lower-case "true" selects an update; "TRUE" or any other word adds a new
		// form.
		if (args[1].equals("true"))
			update = true;
		VOApplicationFormDocument formDoc;
		try
		{
			formDoc = VOApplicationFormDocument.Factory.parse(new File(args[2]));
		} catch (Exception e)
		{
			// Any failure to read or parse the file, whether I/O or XML, is wrapped in an
			// InternalException that names the file.
			throw new InternalException("Can't parse the file " + args[2] + ": " + e);
		}
		VOApplicationForm appDef = XMLBeansMapper.map2APIVOApplicationForm(formDoc);
		cm.voApps.updateApplicationForm(appDef, update);
		// A new form is reported by its friendly name and an update by the id taken from the
		// mapped definition.
		if (!update)
			System.out.println("Added a new application form with name " + appDef.getFriendlyName());
		else
			System.out.println("Updated application form with id " + appDef.getId());
		return true;
	}	
}
