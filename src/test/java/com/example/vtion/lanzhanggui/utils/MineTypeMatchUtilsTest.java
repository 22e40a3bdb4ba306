package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The suffix-to-MIME table that file sharing and preview hand to other apps. */
@RunWith(RobolectricTestRunner.class)
public class MineTypeMatchUtilsTest {

    @Test
    public void suffixWithItsDotGivesTheMimeTypeAndAnythingElseGivesNull() {
        assertEquals("application/pdf", MineTypeMatchUtils.fileExtensionMatchMineType(".pdf"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                MineTypeMatchUtils.fileExtensionMatchMineType(".docx"));
        assertNull(MineTypeMatchUtils.fileExtensionMatchMineType("pdf"));
        assertNull(MineTypeMatchUtils.fileExtensionMatchMineType(".PDF"));
        assertNull(MineTypeMatchUtils.fileExtensionMatchMineType(null));
    }
}
