/*
 * Converts between API objects and generated XMLBeans documents for the web service layer: the
 * map2XML methods build a new document and fill it field by field, and the map2API methods pass
 * the XType inside a document back to API constructors. Composite types reuse the simpler mappers,
 * taking the inner XType out of the document each one builds. Optional fields are written only
 * when non-null and are read back through isSet checks or as null. Only some methods check for a
 * null argument.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.xmlbeans.XmlException;

import pl.edu.sybeto.unicore.uvos.api.ApplicationStatus;
import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.AttributePermission;
import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.IdentityType;
import pl.edu.sybeto.unicore.uvos.api.ModificationEvent;
import pl.edu.sybeto.unicore.uvos.api.Notification;
import pl.edu.sybeto.unicore.uvos.api.PermissionDesignator;
import pl.edu.sybeto.unicore.uvos.api.Permissions;
import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.VOApplicationForm;

import xmlbeans.pl.edu.icm.uvos.internal.AttributeDocument;
import xmlbeans.pl.edu.icm.uvos.internal.AttributePermissionXType;
import xmlbeans.pl.edu.icm.uvos.internal.AttributeXType;
import xmlbeans.pl.edu.icm.uvos.internal.AttributesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.DesignatorDocument;
import xmlbeans.pl.edu.icm.uvos.internal.DesignatorXType;
import xmlbeans.pl.edu.icm.uvos.internal.ElementDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementXType;
import xmlbeans.pl.edu.icm.uvos.internal.GroupDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupXType;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityXType;
import xmlbeans.pl.edu.icm.uvos.internal.ModificationEventXType;
import xmlbeans.pl.edu.icm.uvos.internal.NotificationXType;
import xmlbeans.pl.edu.icm.uvos.internal.NotificationsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.PermissionsDocument;
import xmlbeans.pl.edu.icm.uvos.internal.PermissionsXType;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationDocument;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormDocument;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationFormXType;
import xmlbeans.pl.edu.icm.uvos.internal.app.VOApplicationXType;

/**
 * Maps the API objects to the XMLBeans documents of the web services and back. A null API
 * object maps to a null document.
 */
public class XMLBeansMapper
{
	/**
	 * Returns null for null; otherwise returns a Calendar in the default time zone holding the
	 * same instant.
	 */
	public static Calendar d2c(Date date)
	{
		if (date == null)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static IdentityDocument map2XMLIdentityDoc(Identity id)
	{
		if (id == null)
			return null;
		IdentityDocument doc = IdentityDocument.Factory.newInstance();
		IdentityXType x = doc.addNewIdentity();
		x.setType(id.getType().getName());
		x.setValue(id.getValue());
		// Label and authnData are left out of the XML when null, and one that is absent reads back
		// as null in map2APIIdentity.
		if (id.getLabel() != null)
			x.setLabel(id.getLabel());
		if (id.getAuthnData() != null)
			x.setAuthnData(id.getAuthnData());
		return doc;
	}

	public static Identity map2APIIdentity(IdentityXType x)
	{
		// Expects a non-null identity element; the type name is wrapped in a new IdentityType.
		Identity id = new Identity(new IdentityType(x.getType()), x.getValue(), x.getLabel());
		id.setAuthnData(x.getAuthnData());
		return id;
	}

	public static GroupDocument map2XMLGroupDoc(Group group)
	{
		if (group == null)
			return null;
		GroupDocument doc = GroupDocument.Factory.newInstance();
		// Only the path of the group is carried.
		doc.addNewGroup().setPath(group.getPath());
		return doc;
	}

	public static Group map2APIGroup(GroupDocument doc)
	{
		return doc == null ? null : map2APIGroup(doc.getGroup());
	}

	/**
	 * Unlike the document overload, this one does not accept null.
	 */
	public static Group map2APIGroup(GroupXType x)
	{
		return new Group(x.getPath());
	}

	/**
	 * Expects a non-null element; the group and the identity are each copied only when present, by
	 * taking the inner XType from the one-item documents.
	 */
	public static ElementDocument map2XMLElementDoc(Element e)
	{
		ElementDocument doc = ElementDocument.Factory.newInstance();
		ElementXType x = doc.addNewElement();
		if (e.getGroup() != null)
			x.setGroup(map2XMLGroupDoc(e.getGroup()).getGroup());
		if (e.getIdentity() != null)
			x.setIdentity(map2XMLIdentityDoc(e.getIdentity()).getIdentity());
		return doc;
	}

	public static Element map2APIElement(ElementXType x)
	{
		// A missing group or identity element becomes null, mirroring map2XMLElementDoc.
		return new Element(x.isSetGroup() ? map2APIGroup(x.getGroup()) : null,
				x.isSetIdentity() ? map2APIIdentity(x.getIdentity()) : null);
	}

	public static AttributeDocument map2XMLAttributeDoc(Attribute a)
	{
		AttributeDocument doc = AttributeDocument.Factory.newInstance();
		AttributeXType x = doc.addNewAttribute();
		x.setName(a.getName());
		// Values keep their order, and the scope group is optional.
		for (String v : a.getValues())
			x.addValue(v);
		if (a.getScope() != null)
			x.setScope(map2XMLGroupDoc(a.getScope()).getGroup());
		return doc;
	}

	public static Attribute map2APIAttribute(AttributeXType x) throws XmlException
	{
		// The values are copied into a new ArrayList because Arrays.asList alone returns a
		// fixed-size list.
		return new Attribute(x.getName(), new ArrayList<String>(Arrays.asList(x.getValueArray())),
				x.isSetScope() ? map2APIGroup(x.getScope()) : null);
	}

	/**
	 * Builds one list entry per attribute type with only its name and descriptions set; an empty
	 * list gives a document with an empty list element.
	 */
	public static AttributesListDocument map2XMLAttributesListAt(List<AttributeType> types)
	{
		AttributesListDocument doc = AttributesListDocument.Factory.newInstance();
		AttributesListDocument.AttributesList list = doc.addNewAttributesList();
		for (AttributeType at : types)
		{
			AttributeXType x = list.addNewElement();
			x.setName(at.getName());
			if (at.getShortDescription() != null)
				x.setShortDescription(at.getShortDescription());
			if (at.getDescription() != null)
				x.setDescription(at.getDescription());
		}
		return doc;
	}

	public static PermissionsDocument map2XMLPermissionsDoc(Permissions p)
	{
		if (p == null)
			return null;
		PermissionsDocument doc = PermissionsDocument.Factory.newInstance();
		PermissionsXType x = doc.addNewPermissions();
		// Each permission is written by its enum constant name, which map2APIPermissions reads
		// back with valueOf.
		for (Permissions.Permission perm : p)
			x.addPermission(perm.name());
		return doc;
	}

	public static Permissions map2APIPermissions(PermissionsXType x)
	{
		Permissions p = new Permissions();
		// An unknown name makes valueOf throw IllegalArgumentException.
		for (String perm : x.getPermissionArray())
			p.add(Permissions.Permission.valueOf(perm));
		return p;
	}

	public static DesignatorDocument map2XMLDesignatorDoc(PermissionDesignator d)
	{
		DesignatorDocument doc = DesignatorDocument.Factory.newInstance();
		DesignatorXType x = doc.addNewDesignator();
		// A special designator takes precedence, and the attribute is written only when it is
		// null, so exactly one of the two is set.
		if (d.getSpecial() != null)
			x.setSpecial(d.getSpecial().name());
		else
			x.setAttribute(map2XMLAttributeDoc(d.getAttribute()).getAttribute());
		return doc;
	}

	public static PermissionDesignator map2APIDesignator(DesignatorXType x) throws XmlException
	{
		// The special field is checked first, matching the order used when writing.
		if (x.isSetSpecial())
			return new PermissionDesignator(PermissionDesignator.SpecialDesignator.valueOf(x.getSpecial()));
		return new PermissionDesignator(map2APIAttribute(x.getAttribute()));
	}

	public static AttributePermission map2APIAttrPerm(AttributePermissionXType x) throws XmlException
	{
		// Both the designator and the permissions must be present, since neither is checked for
		// null.
		return new AttributePermission(map2APIDesignator(x.getDesignator()), map2APIPermissions(x.getPermissions()));
	}

	public static ModificationEvent map2APIModificationEvent(ModificationEventXType x)
	{
		// The event time arrives as a Calendar and is turned into a Date.
		return new ModificationEvent(x.getTime().getTime(), x.getCategory(), x.getType(), x.getDescription(),
				x.getDetails());
	}

	public static List<Notification> map2APINotificationList(NotificationsListDocument doc)
	{
		List<Notification> ret = new ArrayList<Notification>();
		// Entries keep the document order; a document without entries gives an empty list.
		for (NotificationXType x : doc.getNotificationsList().getElementArray())
			ret.add(new Notification(x.getId(), x.getAction(), x.getRecipients(), x.getGroupFilter()));
		return ret;
	}

	public static VOApplicationFormDocument map2XMLVOApplicationFormDoc(VOApplicationForm form)
	{
		VOApplicationFormDocument doc = VOApplicationFormDocument.Factory.newInstance();
		VOApplicationFormXType x = doc.addNewVOApplicationForm();
		// The id is a boxed value: a form with a null id leaves the id element out, and
		// map2APIVOApplicationForm turns an absent one back into null.
		if (form.getId() != null)
			x.setId(form.getId());
		x.setFriendlyName(form.getFriendlyName());
		if (form.getDescription() != null)
			x.setDescription(form.getDescription());
		x.setGroup(form.getGroup());
		return doc;
	}

	public static VOApplicationForm map2APIVOApplicationForm(VOApplicationFormDocument doc)
	{
		return map2APIVOApplicationForm(doc.getVOApplicationForm());
	}

	public static VOApplicationForm map2APIVOApplicationForm(VOApplicationFormXType x)
	{
		return new VOApplicationForm(x.isSetId() ? x.getId() : null, x.getFriendlyName(), x.getDescription(),
				x.getGroup());
	}

	public static VOApplicationDocument map2XMLVOApplicationDoc(VOApplication app)
	{
		VOApplicationDocument doc = VOApplicationDocument.Factory.newInstance();
		VOApplicationXType x = doc.addNewVOApplication();
		// Id and formId are always written, so an id of 0 travels as 0; the applicant and status
		// are required, while CSR, certificate and notes are optional.
		x.setId(app.getId());
		x.setFormId(app.getFormId());
		x.setApplicant(map2XMLIdentityDoc(app.getApplicant()).getIdentity());
		x.setStatus(app.getStatus().name());
		if (app.getCsr() != null)
			x.setCSR(app.getCsr());
		if (app.getCertificate() != null)
			x.setCertificate(app.getCertificate());
		if (app.getNotes() != null)
			x.setNotes(app.getNotes());
		return doc;
	}

	public static VOApplication map2APIVOApplication(VOApplicationXType x)
	{
		// The status string must be an ApplicationStatus constant name, as map2XMLVOApplicationDoc
		// writes it, or valueOf throws IllegalArgumentException.
		return new VOApplication(x.getId(), x.getFormId(), map2APIIdentity(x.getApplicant()),
				ApplicationStatus.valueOf(x.getStatus()), x.getCSR(), x.getCertificate(), x.getNotes());
	}
}
