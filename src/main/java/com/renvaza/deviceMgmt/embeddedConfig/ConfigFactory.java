/*
 * Abstract factory for Configuration objects; the static newFactory overloads choose a concrete
 * subclass by name and instantiate it by reflection. The no-argument form reads the name from a
 * system property keyed by this class's canonical name, then each overload hands off to the next
 * and turns every failure into IllegalArgumentException with the cause attached.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

public abstract class ConfigFactory
{

	protected ConfigFactory() {
		super();
	}

	public abstract Configuration createConfig();

	public static ConfigFactory newFactory() throws IllegalArgumentException {
		// An unset property yields this message text as the class name, so Class.forName fails and
		// the text ends up in the thrown exception's message.
		return newFactory( 
						System.getProperty(ConfigFactory.class.getCanonicalName(),
										   "property is missing: <"+ConfigFactory.class.getCanonicalName()+">"));
	}

	public static ConfigFactory newFactory( String sysProp ) throws IllegalArgumentException  {
		if (sysProp == null) {
			throw new IllegalArgumentException("Cannot create Factory, given ClassName is NULL");
		}
		try {
			return newFactory(Class.forName(sysProp));
		} catch (ClassNotFoundException e){
			throw new IllegalArgumentException("Cannot create Factory: "+sysProp, e);
		}
	}

	public static ConfigFactory newFactory( Class sysPropr ) throws IllegalArgumentException  {
		if (sysPropr == null) {
			throw new IllegalArgumentException("Cannot create Factory, given Class is NULL");
		}
		try {
			// Needs an accessible no-argument constructor; a class that is not a ConfigFactory
			// fails the cast with ClassCastException.
			return (ConfigFactory) sysPropr.newInstance();
		} catch ( IllegalAccessException ex){
			throw new IllegalArgumentException("Cannot create Factory: "+sysPropr.getName(), ex);
		} catch ( InstantiationException  ex){
			throw new IllegalArgumentException("Cannot create Factory: "+sysPropr.getName(), ex);
		} catch ( ClassCastException  ex){
			throw new IllegalArgumentException("Cannot create Factory: "+sysPropr.getName(), ex);
		}
	}



}
