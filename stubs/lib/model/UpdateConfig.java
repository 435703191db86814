// Stand-in for UpdateAppUtils (model.UpdateConfig): a plain stand-in with only the members the app calls; force hides the cancel button, isDebug turns on the stand-in's log.
package model;

public class UpdateConfig {

    private boolean isDebug;
    private boolean force;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
