package com.renvaza.common.utils.lwappstarter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Class loader for classes located in applet jar files. It uses a resource
 * cache to load resources, in order to prevent multiple lookups in multiple jars.
 */
public class AppletClassLoader extends URLClassLoader {

    // cache for resources
    private Hashtable<URL, Set<String>> resourceCache
            = new Hashtable<URL, Set<String>>();

    public AppletClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        // A class this loader already defined is returned as is, because defining the same name a
        // second time would fail with a LinkageError.
        Class<?> result = findLoadedClass(name);

        /*
         * not loaded yet, try own urls first and
         * on fail system
         */
        if (result == null) {
            // The lookup is child-first: the loader's own jars are searched before anything else.
            // If they miss, the system class loader is used, not the parent passed to the
            // constructor.
            try {
                // find and maybe define, null if not found
                result = findClass(name);

                if (result == null) {
                    // find system class if super fails to find
                    result = findSystemClass(name);
                }

            } catch (ClassFormatError ex) {
                // A malformed class in the jars is rethrown so that a system class of the same
                // name cannot silently replace it.
                throw ex;
            } catch (ClassNotFoundException ex) {
                result = findSystemClass(name);
            }
        }

        if (resolve) {
            resolveClass(result);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getResource(String name) {
        // A null name yields null instead of being passed on to the lookup.
        if (name == null) {
            return null;
        }

        return super.getResource(name);
    }

    /**
     * {@inheritDoc}
     * 
     * This method uses a resource cache for lookups. 
     * 
     */
    @Override
    public URL findResource(String name) {
        URL[] urls = getURLs();
        URL result = null;

        // Jars are searched in getURLs() order, and the first jar listing the name wins.
        for (int i = 0; i < urls.length; i++) {
            try {
                // try to get entries from cache
                Set<String> entries = resourceCache.get(urls[i]);
                // Each jar's entry names are read only once per URL. Later lookups only check the
                // cached set.
                if (entries == null) {
                    // entries not in cache
                    entries = fillCache(urls[i]);
                    resourceCache.put(urls[i], entries);
                }

                if (entries.contains(name)) {
                    // contained in entries, create url
                    result = new URL("jar:file:" + urls[i].getFile() + "!/" + name);
                    break;
                }
            } catch (MalformedURLException ex) {
                // A failure on any jar ends the whole search with null, so the remaining jars are
                // not tried.
                return null;
            } catch (IOException ex) {
                return null;
            }
        }

        return result;
    }

    /**
     * Reads the whole jar stream to collect its full entry paths, directory entries included.
     */
    private Set<String> fillCache(URL url) throws IOException {
        Set<String> entries = new HashSet<String>();
        // collect the names of all entries of the jar
        JarInputStream jis = new JarInputStream(url.openStream());
        JarEntry je = jis.getNextJarEntry();
        while (je != null) {
            entries.add(je.getName());
            je = jis.getNextJarEntry();
        }
        return entries;
    }
}
