/*
 * Checks Stump_legal's web view. It loads the terms page with JavaScript enabled. Followed links
 * stay inside the view, because shouldOverrideUrlLoading loads them itself and returns true. The
 * back button finishes the screen.
 */
package com.pelvenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StumpLegalTest {
    @Test
    public void termsLoadAndLinksStayInside() {
        Stump_legal legal = Robolectric.buildActivity(Stump_legal.class).setup().get();
        assertEquals("https://docs.example/document/legal-terms", shadowOf(legal.webView).getLastLoadedUrl());
        assertTrue(legal.webView.getSettings().getJavaScriptEnabled());

        // Returning true tells the web view that the app handled the link; the next assertion
        // shows the app loaded it in the same view.
        assertTrue(shadowOf(legal.webView).getWebViewClient().shouldOverrideUrlLoading(legal.webView, "https://docs.example/document/privacy"));
        assertEquals("https://docs.example/document/privacy", shadowOf(legal.webView).getLastLoadedUrl());

        legal.backButton.performClick();
        assertTrue(legal.isFinishing());
    }
}
