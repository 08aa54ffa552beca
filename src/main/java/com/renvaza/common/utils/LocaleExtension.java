/*
 * Builds a suffix such as "_de_CH_x" from a Locale's language, country and variant, cut off at the
 * level a Qualifier names. Qualifier has four fixed instances that are compared by identity. Its
 * elements method enumerates them from most to least specific. Walking that enumeration and
 * calling getLocaleExtension at each step gives successively shorter suffixes, ending with the
 * empty string.
 */
package com.renvaza.common.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;

public class LocaleExtension
{

    public static class Qualifier
    {
        private Qualifier(final int id)
        {
            this.id = id;
        }

        public static Enumeration elements()
        {
            // Each call yields a new enumeration with its own counter. It returns WITH_VARIANT,
            // WITH_COUNTRY, WITH_LANGUAGE and NOTHING in that order, then throws
            // NoSuchElementException.
            final Enumeration enu = new Enumeration()
            {
                int count = 0;

                @Override
                public boolean hasMoreElements()
                {
                    return this.count < 4;
                }

                @Override
                public Object nextElement()
                {
                    Qualifier qualifier = null;
                    if (this.count < 4)
                    {
                        switch (this.count)
                        {
                            case 0:
                                qualifier = WITH_VARIANT;
                                break;
                            case 1:
                                qualifier = WITH_COUNTRY;
                                break;
                            case 2:
                                qualifier = WITH_LANGUAGE;
                                break;
                            case 3:
                                qualifier = NOTHING;
                                break;
                            default:
                                break;
                        }

                        this.count++;
                    }
                    else
                    {
                        throw new NoSuchElementException("");
                    }

                    return qualifier;
                }
            };
            return enu;
        }

        public static final Qualifier WITH_VARIANT = new Qualifier(1);

        public static final Qualifier WITH_COUNTRY = new Qualifier(2);

        public static final Qualifier WITH_LANGUAGE = new Qualifier(3);

        public static final Qualifier NOTHING = new Qualifier(4);

        private final int id;

    }

    /**
     * This and the two helpers below skip an empty component together with its underscore, so a
     * locale with language "de" and no country gives "_de" under WITH_COUNTRY.
     */
    private static void appendLanguage(final Locale locale, final StringBuffer sb)
    {
        if (locale.getLanguage().length() > 0)
        {
            sb.append("_");
            sb.append(locale.getLanguage());
        }
    }

    private static void appendCountry(final Locale locale, final StringBuffer sb)
    {
        if (locale.getCountry().length() > 0)
        {
            sb.append("_");
            sb.append(locale.getCountry());
        }

    }

    private static void appendVariant(final Locale locale, final StringBuffer sb)
    {
        if (locale.getVariant().length() > 0)
        {
            sb.append("_");
            sb.append(locale.getVariant());
        }

    }

    /**
     * Gets an extension for locale specific resources.
     * @param locale
     * Locale, for which the extended components should be retrieved
     * @param qualifier
     * qualifier, can be used to specify how far the locale should be extended
     */
    public static String getLocaleExtension(final Locale locale, final Qualifier qualifier)
    {
        // NOTHING, null or any other value matches no branch and gives the empty string. For
        // example, Locale("de", "CH") under WITH_VARIANT gives "_de_CH", as its variant is empty.
        final StringBuffer sb = new StringBuffer();
        if (qualifier == Qualifier.WITH_VARIANT)
        {
            appendLanguage(locale, sb);
            appendCountry(locale, sb);
            appendVariant(locale, sb);
        }
        else if (qualifier == Qualifier.WITH_COUNTRY)
        {
            appendLanguage(locale, sb);
            appendCountry(locale, sb);
        }
        else if (qualifier == Qualifier.WITH_LANGUAGE)
        {
            appendLanguage(locale, sb);
        }

        return sb.toString();
    }

    private LocaleExtension()
    {
    }

}
