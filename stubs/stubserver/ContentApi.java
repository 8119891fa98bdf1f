/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's content screens.
 */
package stubserver;

class ContentApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
