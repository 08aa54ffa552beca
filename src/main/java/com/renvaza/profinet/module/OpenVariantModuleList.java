/*
 * Builds the fixed catalogue of OpenVariantModule instances offered for selection. addMM20Modules
 * generates MM20_ port combinations recursively from a list of port codes, filters them with
 * isValidModule, and appends a fixed set of mixed combinations. getModuleList adds fixed MM21_,
 * MM22_ and MM23_ entries on top, and getModuleListMS30 adds the same plus MM30_ and MM33_
 * entries. Each call builds a fresh list.
 */
package com.renvaza.profinet.module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OpenVariantModuleList
{

    private OpenVariantModuleList()
    {
    } // = final

    /**
     * Builds port strings one two-symbol code at a time, with moduleType holding the codes chosen
     * so far; at six characters, each remaining code completes an eight-character string. Later
     * positions draw only from codes at or after the current one in list order, so codes may
     * repeat but never reorder: "G2L2..." is produced, "L2G2..." never.
     */
    private static void addPort(List<HmModule> list, List<String> types, String moduleType)
    {
        List<String> subtypes = new ArrayList<String>(types);
        for (String s : types)
        {
            if (moduleType.length() == 6) // add port code
            {
                String portTypes = moduleType + s;
                if (isValidModule(portTypes))
                {
                    list.add(new OpenVariantModule("MM20_", portTypes));
                }
            }
            else
            {
                addPort(list, subtypes, moduleType + s); // recursive call
            }
            // The removal hits the copy, not the list being iterated, so the loop over types is
            // not disturbed.
            subtypes.remove(s);
        }
    }

    private static boolean isValidModule(String moduleType)
    {
        // Receives the full eight-character port string and rejects three shapes: "99" as port 2,
        // T1 as port 2 with ports 3 and 4 unused, and a used port 3 with an unused port 4. Because
        // "99" is last in the list, accepted strings use all four ports or end in "9999";
        // "G2G29999" passes, "G2T19999" does not.
        boolean defensive = !moduleType.matches("..99....");
        defensive &= !moduleType.matches("..T19999");
        defensive &= !moduleType.matches("....[a-zA-Z0-8][a-zA-Z0-8]99");
        return defensive;
    }

    private static void addMM20Modules(List<HmModule> list)
    {
    /*
	MM20
    */

        List<String> chars = Arrays.asList("G2", "L2", "S2", "S4", "M2", "M4", "P4", "T1", "99");
        // Starting from an empty prefix generates every ordered combination of these nine codes
        // before filtering.
        addPort(list, chars, "");

        //@formatter:off
        String[] mixedCombinedModules = {
            "M5M5M5M5", "T5T5T5T5",
            "P9P9T1T1", "P9P9P9P9",
            "M3M3T1T1", "M3M3M3M3",
            "F4F4F4F4", "A8A89999",
            "Z6Z6Z6Z6"
        };
        // These entries bypass isValidModule and the ordering rule, so they are added exactly as
        // written.
        for (int i = 0; i < mixedCombinedModules.length; i++)
        {
            list.add(new OpenVariantModule("MM20_", mixedCombinedModules[i]));
        }
        //@formatter:on
    }

    public static List<HmModule> getModuleList()
    {
        List<HmModule> result = new ArrayList<HmModule>();

        // The MM20_ entries come first, so the list runs MM20_, MM21_, MM22_, then MM23_.
        addMM20Modules(result);

        //@formatter:off
    /*
     MM21
     MM22
    */
        String fixComp[] = {
            /* MM 21 */
            "S2S2T1T1", "M2M2T1T1", "F4F4T1T1", "T1T1T1T1"
            //@formatter:on
        };
        for (int i = 0; i < fixComp.length; i++)
        {
            result.add(new OpenVariantModule("MM21_", fixComp[i])); // MM21
        }
        result.add(new OpenVariantModule("MM22_", "T1T1T1T1"));		// MM22
        result.add(new OpenVariantModule("MM23_", "S2S2T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "M2M2T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "F4F4T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "T1T1T1T1"));		// MM23

        return result;
    }

    public static List<HmModule> getModuleListMS30()
    {
        List<HmModule> result = new ArrayList<HmModule>();

        // Repeats getModuleList's contents in the same order, then appends the MM30_ and MM33_
        // entries, the ones isGigabit reports as gigabit.
        addMM20Modules(result);

        //@formatter:off
    /*
     MM21
     MM22
    */
        String fixComp[] = {
            /* MM 21 */
            "S2S2T1T1", "M2M2T1T1", "F4F4T1T1", "T1T1T1T1"
            //@formatter:on
        };
        for (int i = 0; i < fixComp.length; i++)
        {
            result.add(new OpenVariantModule("MM21_", fixComp[i])); // MM21
        }
        result.add(new OpenVariantModule("MM22_", "T1T1T1T1"));		// MM22
        result.add(new OpenVariantModule("MM23_", "S2S2T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "M2M2T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "F4F4T1T1"));		// MM23
        result.add(new OpenVariantModule("MM23_", "T1T1T1T1"));		// MM23

        /*
     MM30
         */
        result.add(new OpenVariantModule("MM30_", "O7O7O7O7"));
        result.add(new OpenVariantModule("MM30_", "O7O79999"));

        result.add(new OpenVariantModule("MM33_", "O7O79999"));

        return result;
    }
}
