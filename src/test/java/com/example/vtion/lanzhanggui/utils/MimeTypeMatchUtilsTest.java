/*
 * Checks MimeTypeMatchUtils.fileExtensionMatchMimeType. A lowercase suffix that includes its
 * leading dot maps to a MIME type; a suffix without the dot, an uppercase suffix or null all give
 * null.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The suffix-to-MIME table that file sharing and preview hand to other apps. */
@RunWith(RobolectricTestRunner.class)
public class MimeTypeMatchUtilsTest {

    @Test
    public void suffixWithItsDotGivesTheMimeTypeAndAnythingElseGivesNull() {
        assertEquals("application/pdf", MimeTypeMatchUtils.fileExtensionMatchMimeType(".pdf"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                MimeTypeMatchUtils.fileExtensionMatchMimeType(".docx"));
        // Matching is exact. The dot is part of the key and case matters, so "pdf" and ".PDF" both
        // miss.
        assertNull(MimeTypeMatchUtils.fileExtensionMatchMimeType("pdf"));
        assertNull(MimeTypeMatchUtils.fileExtensionMatchMimeType(".PDF"));
        assertNull(MimeTypeMatchUtils.fileExtensionMatchMimeType(null));
    }
}
