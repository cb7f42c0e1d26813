/* Server stand-in: registers each area's endpoints. */
package standin;

final class Areas {
	private Areas() {}

	static void registerAll(StandInServer s) {
		AccountEndpoints.register(s);
		GroupEndpoints.register(s);
		CatalogueEndpoints.register(s);
		MediaEndpoints.register(s);
		EcloudEndpoints.register(s);
	}
}
