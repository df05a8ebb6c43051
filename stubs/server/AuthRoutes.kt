/*
 * Placeholder: the Auth routes of the stub backend are not written yet.
 */
package stub.server

internal fun StubServer.installAuthRoutes() {}
