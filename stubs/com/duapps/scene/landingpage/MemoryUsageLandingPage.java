// Stand-in for the DU scene SDK: the "Memory usage" landing page.
package com.duapps.scene.landingpage;

public class MemoryUsageLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "Memory usage";
    }
}
