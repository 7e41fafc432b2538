package pl.edu.sybeto.unicore.uvos.client.util;

import java.io.FileNotFoundException;
import java.io.IOException;

import pl.edu.sybeto.unicore.uvos.util.Configuration;

public class ConfigLoader {

	public static final String DEF_CONFIG = "conf/uvosClient.conf";
	public static final String CONFIG_LOC_ENV = "UVOSCLC_CONFIG";
	
	/**
	 * loads a {@link Configuration} object using the following preferences:
	 * use preferredConfig if given, if not defaults to 
	 * reading the target of the variable CONFIG_LOC_ENV, then falls back to DEF_CONFIG
	 * @param preferredConfig
	 * @return Configuration
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Configuration readConfig(String preferredConfig) 
	throws FileNotFoundException, IOException {
		String configFile = preferredConfig;
		//if we did not get a preferred filename, use the variable
		if (configFile == null)
			configFile = System.getenv(CONFIG_LOC_ENV);
		// System.getenv yields null only when the variable is unset; a variable set to an empty
		// string is passed on as the file name instead of falling back.
		if (configFile == null)
			configFile = DEF_CONFIG;

		return new Configuration(configFile);
	}
	
}
