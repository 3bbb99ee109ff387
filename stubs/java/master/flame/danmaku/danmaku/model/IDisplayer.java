/* Stand-in for DanmakuFlameMaster's IDisplayer (not served by any registry): the size and density
 * of the surface the danmaku are drawn on. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

	int getWidth();

	int getHeight();

	float getDensity();
}
