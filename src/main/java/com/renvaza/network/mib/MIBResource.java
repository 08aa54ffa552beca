package com.renvaza.network.mib;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ein Eintrag der mib.xml: der Name eines MIB-Moduls und die Ressource im Klassenpfad,
 * die seinen Text enthaelt, z.B.<br>
 * &lt;mib name="IF-MIB" resource="/com/renvaza/network/mib/modules/IF-MIB.mib"/&gt;
 */

public class MIBResource {
    private final String name;
    private final String resource;

    public MIBResource(String name, String resource) {
        this.name = name;
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    /**
     * @return der Text des MIB-Moduls
     * @throws FileNotFoundException falls die Ressource nicht im Klassenpfad liegt
     */
    public InputStream openStream() throws IOException {
        // A resource path starting with "/" is taken from the classpath root, a relative one from
        // this class's package; getResourceAsStream returns null instead of throwing, hence the
        // check.
        InputStream in = MIBResource.class.getResourceAsStream(resource);
        if (in == null)
            throw new FileNotFoundException("MIB resource not found: " + resource);
        // The caller owns the stream and must close it.
        return in;
    }

    public String toString() {
        return name + " (" + resource + ")";
    }
}
