// Stand-in for the DU scene SDK: the "CPU usage" landing page.
package com.duapps.scene.landingpage;

public class CpuUsageLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "CPU usage";
    }
}
