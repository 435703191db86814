// Stand-in for UpdateAppUtils (model.UpdateInfo): only the members the app calls; the config of the update in hand.
package model;

public class UpdateInfo {

    private final UpdateConfig config;

    public UpdateInfo(UpdateConfig config) {
        this.config = config;
    }

    public UpdateConfig getConfig() {
        return config;
    }
}
