/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's events screens.
 */
package stubserver;

class EventApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
