package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.Observer;

/**
 * A part of a configuration whose changes are observed by its parent.
 */
public interface Child {

   /**
    * Scalar registers itself here, so any change of the child is passed on as a change of the
    * scalar.
    */
   public void addObserver(Observer observer);
}
