// Stand-in for the Android Support Library's FileProvider: the app only keeps a reference of this
// type (CreativeWrapper.setAppProvider), so the type is all there is.
package android.support.v4.content;

public class FileProvider {
}
