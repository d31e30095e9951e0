// Stand-in for the DU scene SDK: the "Network traffic" landing page.
package com.duapps.scene.landingpage;

public class NetworkTrafficLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "Network traffic";
    }
}
