/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's core screens.
 */
package stubserver;

class CoreApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
