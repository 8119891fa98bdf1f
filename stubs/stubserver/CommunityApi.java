/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's community screens.
 */
package stubserver;

class CommunityApi implements ApiServer.Module {
    @Override
    public void register(ApiServer s) {
    }
}
