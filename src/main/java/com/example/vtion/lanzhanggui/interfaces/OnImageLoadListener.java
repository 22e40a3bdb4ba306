package com.example.vtion.lanzhanggui.interfaces;

import java.io.File;

/**
 * Start, then success with the file, or failure without a reason.
 */
public interface OnImageLoadListener {
    /**
     * Start downloading the image
     */
    void onLoadImageStart();

    /**
     * Download complete
     */
    void onLoadImageSuccess(File file);

    /**
     * Download failure
     */
    void onLoadImageFail();
}
