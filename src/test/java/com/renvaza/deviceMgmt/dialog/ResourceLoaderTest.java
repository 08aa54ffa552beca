/*
 * Tests ResourceLoader.readLocalizedHTMLContent against test pages under the html path that is set
 * in jarPath before each test. The page's language follows JPanel's default locale. When webIfMode
 * holds offline and the second argument is true, the offline page is read instead. A page that
 * does not exist yields null. The locale and the mode are static settings, so both are restored
 * after each test.
 */
package com.renvaza.deviceMgmt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Which page the HTML pages are read from: the language of the program, and offline the
 * offline version of a page where one exists.
 */
class ResourceLoaderTest {

    /** the values of Main.Mode, which ResourceLoader.webIfMode holds */
    private enum Mode { online, offline }

    private Locale locale;

    @BeforeEach
    void pages() {
        locale = JPanel.getDefaultLocale();
        ResourceLoader.jarPath = "/com/renvaza/deviceMgmt/dialog/html";
    }

    @AfterEach
    void restore() {
        JPanel.setDefaultLocale(locale);
        ResourceLoader.webIfMode = null;
    }

    private static String body(InputStream in) throws IOException {
        String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // Only the text between the body tags is compared; 6 is the length of "<body>".
        return page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>"));
    }

    @Test
    void readsThePageOfTheLanguageAndOfflineTheOfflinePage() throws IOException {
        JPanel.setDefaultLocale(Locale.ENGLISH);
        assertEquals("page", body(ResourceLoader.readLocalizedHTMLContent("page", true)));
        JPanel.setDefaultLocale(Locale.GERMAN);
        assertEquals("Seite", body(ResourceLoader.readLocalizedHTMLContent("page", true)));

        JPanel.setDefaultLocale(Locale.ENGLISH);
        ResourceLoader.webIfMode = Mode.offline;
        assertEquals("offline page", body(ResourceLoader.readLocalizedHTMLContent("page", true)));
        // With false, the normal page is read even though offline mode is set.
        assertEquals("page", body(ResourceLoader.readLocalizedHTMLContent("page", false)));
        assertNull(ResourceLoader.readLocalizedHTMLContent("missing", true));
    }
}
