/*
 * Empty marker type; PkkbDevice.getStringMap returns null for it by default.
 */
package elraVel;

public interface StringMap {
}
