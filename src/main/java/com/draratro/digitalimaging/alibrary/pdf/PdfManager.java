/*
 * Creates one MuPdfLibrary together with the manager and returns that same instance from every
 * getPdfLibrary call.
 */
package com.draratro.digitalimaging.alibrary.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Owns the app's one PdfLibrary.
 */
@Singleton
public class PdfManager {
    private final PdfLibrary _pdfLibrary = new MuPdfLibrary();

    @Inject
    public PdfManager() {
    }

    /** Never null. */
    public PdfLibrary getPdfLibrary() {
        return _pdfLibrary;
    }
}
