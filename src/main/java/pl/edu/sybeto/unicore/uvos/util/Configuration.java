/*
 * Loads a properties file once in the constructor and offers typed getters that fall back to a
 * default supplied by the caller; the logger is used only to warn about values that do not parse.
 */
package pl.edu.sybeto.unicore.uvos.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings read from a properties file. A missing key gives the default; a value that does not
 * parse is logged and gives the default too.
 */
public class Configuration extends Properties
{
	private static final long serialVersionUID = 1L;

	public Configuration(String file) throws IOException
	{
		// The stream is closed in finally, so a failing load does not leave the file open.
		FileInputStream in = new FileInputStream(file);
		try
		{
			load(in);
		} finally
		{
			in.close();
		}
	}

	public String getAsString(String key, String def, Logger log)
	{
		return getProperty(key, def);
	}

	public int getAsInt(String key, int def, Logger log)
	{
		String v = getProperty(key);
		if (v == null)
			return def;
		try
		{
			// Surrounding spaces are trimmed, so ' 42 ' gives 42, while '42x' logs a warning and
			// gives the default.
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e)
		{
			log.warn("Value of " + key + " is not an integer: " + v + ", using " + def);
			return def;
		}
	}

	public boolean getAsBool(String key, boolean def, Logger log)
	{
		String v = getProperty(key);
		if (v == null)
			return def;
		v = v.trim();
		// Only true or false in any case are accepted; 'yes' or '1' logs a warning and returns
		// def, where Boolean.parseBoolean alone would quietly give false.
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))
			return Boolean.parseBoolean(v);
		log.warn("Value of " + key + " is not a boolean: " + v + ", using " + def);
		return def;
	}
}
