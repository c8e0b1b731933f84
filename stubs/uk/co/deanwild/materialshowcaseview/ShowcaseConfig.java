// Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview), not served by
// the registry: settings a MaterialShowcaseSequence gives each of its items. Only the members the app calls.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    long delay = -1;

    public void setDelay(long delayMillis) {
        delay = delayMillis;
    }
}
