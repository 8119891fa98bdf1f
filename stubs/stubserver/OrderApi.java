/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's orders screens.
 */
package stubserver;

class OrderApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
