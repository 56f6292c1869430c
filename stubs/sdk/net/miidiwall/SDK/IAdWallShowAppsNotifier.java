// Stand-in for the Miidi ad-wall SDK's notifier interface (an ad service, not rebuilt).
package net.miidiwall.SDK;

public interface IAdWallShowAppsNotifier {
	public void onShowApps();

	public void onDismissApps();
}
