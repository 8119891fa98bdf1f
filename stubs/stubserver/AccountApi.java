/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's account screens.
 */
package stubserver;

class AccountApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
