/*
 * Draws a tiled, zoomable map with its markers, a selection popup and on-screen controls into a
 * MenuView, and runs the scrolling animation on its own thread. Callers such as scroll, select,
 * setScrollTarget and the zoom methods only set a scroll target or change the zoom level. run then
 * moves the center toward that target every 10 ms and redraws through drawMap. drawMap refreshes
 * the tile cache, paints the tiles and then calls drawOverlay for markers and controls. When the
 * movement ends with a marker under the center, run draws the popup text and the thread ends, so
 * later requests must start it again. Zoom changes stop the thread before tiles are recycled and
 * start a new one afterwards.
 */
package bookmap.map;

import android.graphics.Bitmap;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;

import bookmap.map2.ColorConfig;
import bookmap.map2.Level;
import bookmap.map2.MapConfig;
import bookmap.map2.MapGroup;
import bookmap.map2.Node;
import bookmap.route.Route;
import bookmap.route.RoutePoint;
import bookmap.route.Waypoint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.app.AppViewer;
import sama.framework.font.FontText;
import sama.framework.arabic.ArabicCodec3;
import sama.framework.arabic.ArabicShaper;
import sama.framework.graphics.BitmapUtils;
import sama.framework.utils.Rect;
import sama.framework.text.StringUtils;

/**
 * 地图浏览器的核心渲染引擎类。
 *
 * <p>本类是将地图内容绘制到屏幕上的核心线程类。它负责以下核心功能：</p>
 * <ul>
 *   <li><b>瓦片管理</b>：根据当前缩放级别和滚动位置，加载、缓存和绘制构成地图的瓦片图像。</li>
 *   <li><b>动画与滚动</b>：通过一个单独的线程（{@code MapRenderer}本身就是一个Runnable）处理地图的平滑滚动动画。</li>
 *   <li><b>标记绘制</b>：在地图上正确的位置绘制各种标记。</li>
 *   <li><b>路径绘制</b>：在地图上绘制用户选择的路径线。</li>
 *   <li><b>交互处理</b>：响应滚动和缩放请求，在追踪模式下将方向操作转交给{@link RingMenu}。</li>
 *   <li><b>文本显示</b>：渲染选中标记的文本弹窗。</li>
 * </ul>
 *
 * @see MenuView
 * @see RingMenu
 * @see MapConfig
 */
public final class MapRenderer implements Runnable {
    /**
     * 标志渲染线程是否正在运行。
     */
    private boolean running;

    /**
     * 当前选中的标记对象。可以是一个{@link Node}的实例，也可以是一个{@link MapConfig}的实例（代表地图本身）。
     */
    private Object selected;

    /**
     * 选中标记在屏幕上的X坐标，模态框以此为水平中心。
     */
    private int modalX;

    /**
     * 选中标记在屏幕上的Y坐标。
     */
    private int modalY;

    /**
     * 通过 {@link #select(Node)} 选中标记后为 true，此时判定标记位于中心的范围缩小。
     */
    private boolean pinned;
    public Node currentNode;
    /**
     * 绘制缓冲区中使用的 {@link MenuView} 实例。
     */
    private MenuView view;

    /**
     * 整个屏幕的宽度。
     */
    private int screenWidth;

    /**
     * 整个屏幕的高度。
     */
    private int screenHeight;

    /**
     * 地图渲染区域的矩形边界。
     */
    private Rect viewport;
    /**
     * One-based zoom level; every per-level lookup (levels vector, tileSizes, zoomTiles) uses
     * zoomLevel - 1 as its index.
     */
    public int zoomLevel = 1;
    private int bgColor;
    /**
     * Tile width and height in pixels for each zoom level, indexed by zoomLevel - 1; refreshTiles
     * and drawMap both use them to turn pixel positions into tile indices.
     */
    private int[][] tileSizes = new int[][] {
        new int[] {256, 256},
        new int[] {256, 256},
        new int[] {256, 256},
        new int[] {256, 256}
    };
    /**
     * The render thread that currently owns the run loop; run stops after its current step once
     * this no longer refers to it, which is how stopThread ends it.
     */
    private Thread thread = null;

    /**
     * 非追踪模式下方向键每次移动目标的距离，也用于判定标记是否位于中心。
     */
    private int increase = 40;
    /**
     * Map model that supplies the zoom levels, node list, marker groups and root node used by
     * every drawing step.
     */
    private MapConfig mapData;

    /**
     * 地图的总宽度。
     */
    private int mapWidth;
    private int mapHeight;

    /**
     * 显示的地图中心在地图画布上的X坐标。
     */
    public int centerX;
    /**
     * Map x coordinate the animation moves toward; 0 is the "no target" value, so run only moves
     * horizontally while this is non-zero.
     */
    private int scrollTargetX;
    public int centerY;
    /**
     * lastCenterX and lastCenterY hold the center of the last completed frame; drawMap skips
     * drawing while they match the current center, and the zoom methods reset them to 0 to force a
     * full redraw.
     */
    private int scrollTargetY, lastCenterX, lastCenterY;
    /**
     * Loaded tiles keyed by "L<level>_<row>_<column>" with one-based row and column, for example
     * "L2_3_5"; refreshTiles keeps only the keys that cover the viewport.
     */
    private Hashtable tileCache;
    /**
     * Zoom indicator images, one per zoom level, drawn in the top-left corner by drawOverlay.
     */
    private ScalableBitmap[] zoomTiles = new ScalableBitmap[4];
    /**
     * Set when drawOverlay finds a marker under the center; run then shows the popup once
     * scrolling stops and clears it afterwards.
     */
    public boolean hasSelection = false;
    /**
     * Set while a selection popup is on screen; the next scroll, setScrollTarget or select call
     * clears it and restarts the render thread that ended after drawing the popup.
     */
    public boolean redrawPending = false;
    
    /**
     * 一个标志，指示是否处于追踪模式（方向操作交由环形菜单处理）。
     */
    private boolean tracking;
    /**
     * Created only when the display is not large; every use is guarded by the same largeDisplay
     * check.
     */
    private RingMenu ringMenu;

    /**
     * 包含路径上所有导航点 {@link Node} 的向量。
     */
    private Vector route = new Vector();
    /**
     * routeIndex chooses the route color in drawOverlay; both values are set together by setRoute.
     */
    private int routeIndex = 0, routeOffset = 0;
    /**
     * Start point of the current zoom level, refreshed by readLevelInfo on every zoom change.
     */
    private int offsetX, offsetY;
    /**
     * bannerBitmap and badgeBitmap are loaded only when the map's flipped and enabled flags are
     * set and stay null otherwise; drawMarker checks for null before drawing them.
     */
    private ScalableBitmap bannerBitmap;
    private ScalableBitmap badgeBitmap;
    private ScalableBitmap blankTile;
    private ScalableBitmap modalBitmap;
    private ScalableBitmap cursorBitmap;
    private ScalableBitmap frontBackBitmap;
    private ScalableBitmap frontRightBitmap;
    private ScalableBitmap frontMiddleBitmap;
    private ScalableBitmap frontScrollBitmap;
    private ScalableBitmap ballBitmap;
    private ScalableBitmap selectBitmap;
    private ScalableBitmap leftBitmap;
    private ScalableBitmap rightBitmap;
    private ScalableBitmap topBitmap;
    private ScalableBitmap downBitmap;
    /**
     * Marker icons keyed by an Integer of the group id; loadMarkers fills it and drawMarker looks
     * icons up by the node's code.
     */
    private Hashtable markerCache;

    /**
     * MapRenderer 的构造函数。
     *
     * <p>构造函数执行一系列初始化工作：</p>
     * <ul>
     *   <li>从 {@link AppViewer} 获取屏幕尺寸。</li>
     *   <li>保存对父 {@link MenuView} 和地图数据 {@link MapConfig} 的引用。</li>
     *   <li>调用 {@link #readLevelInfo()} 读取当前缩放等级的信息。</li>
     *   <li>调用 {@link #createBlankTile()} 创建一个空白图块。</li>
     *   <li>初始化地图中心坐标。</li>
     *   <li>初始化瓦片缓存 {@link #tileCache}。</li>
     *   <li>如果不是大屏模式，则初始化 {@link RingMenu} 控制器。</li>
     *   <li>加载所有需要的UI图像资源（如模态框、光标、滚轮、按钮、路径点等）。</li>
     *   <li>在大屏模式下按屏幕宽度对加载的图像进行缩放。</li>
     *   <li>调用 {@link #loadMarkers()} 加载所有地图标记图标到缓存中。</li>
     *   <li>调用 {@link #refreshTiles()} 加载当前视口所需的初始瓦片。</li>
     *   <li>启动动画线程。</li>
     * </ul>
     *
     * @param view 用于绘制的父视图
     * @param viewport 地图渲染区域
     * @param mapData 地图数据
     */
    public MapRenderer(final MenuView view, final Rect viewport, final MapConfig mapData) {
        this.view = view;
        this.screenWidth = AppViewer.getScreenWidth();
        this.screenHeight = AppViewer.getScreenHeight();
        this.viewport = viewport;
        this.bgColor = ColorConfig.getInstance().getBgColor();
        this.mapData = mapData;
        this.mapWidth = mapData.levels.maxTotal;
        this.mapHeight = mapData.levels.maxExtent;
        // Mode 2 starts at zoom level 3 and every other mode at level 1; readLevelInfo must run
        // after this so it reads the matching level.
        this.zoomLevel = AppSettings.mode == 2 ? 3 : 1;
        readLevelInfo();
        createBlankTile();
        // The first center is set to the screen size in map coordinates, so the map starts one
        // screen width and one screen height in from its origin.
        this.centerX = this.screenWidth;
        this.centerY = this.screenHeight;
        this.lastCenterX = 0;
        this.lastCenterY = 0;
        this.tileCache = new Hashtable();
        // On large displays no ring menu exists, so the tracking and arrow code paths below are
        // skipped for them.
        if(!AppConfig.largeDisplay) {
            this.ringMenu = new RingMenu(view, this);
        }

        if(mapData.flipped) {
            this.bannerBitmap = BitmapUtils.loadImage(AppConfig.largeDisplay ? "/ps/im/d.bin" : "/mb/ps/im/d.bin");
        }

        if(mapData.enabled) {
            this.badgeBitmap = BitmapUtils.loadImage(AppConfig.largeDisplay ? "/ps/im/z.bin" : "/mb/ps/im/z.bin");
        }
        this.modalBitmap = BitmapUtils.loadImage("/map/modal.png");
        this.cursorBitmap = BitmapUtils.loadImage("/map/cursor.png");
        this.frontBackBitmap = BitmapUtils.loadImage("/map/frontBack.png");
        this.frontRightBitmap = BitmapUtils.loadImage("/map/frontRight.png");
        this.frontMiddleBitmap = BitmapUtils.loadImage("/map/frontMidle.png");
        this.frontScrollBitmap = BitmapUtils.loadImage("/map/frontScroll.png");
        this.ballBitmap = BitmapUtils.loadImage("/map/ball.png");
        zoomTiles[0] = BitmapUtils.loadImage("/map/1x.png");
        zoomTiles[1] = BitmapUtils.loadImage("/map/2x.png");
        zoomTiles[2] = BitmapUtils.loadImage("/map/3x.png");
        zoomTiles[3] = BitmapUtils.loadImage("/map/4x.png");
        this.selectBitmap = BitmapUtils.loadImage("/map/select2.png");
        this.leftBitmap = BitmapUtils.loadImage("/map/left.png");
        this.rightBitmap = BitmapUtils.loadImage("/map/right.png");
        this.topBitmap = BitmapUtils.loadImage("/map/top.png");
        this.downBitmap = BitmapUtils.loadImage("/map/down.png");
        // On large displays the controls are sized relative to the screen; for a 1080 px wide
        // screen the scroll bar, zoom indicators and ball become 108 px wide, the arrows 135 px,
        // the middle panel 270 px and the modal 720 px.
        if(AppConfig.largeDisplay) {
            int targetWidth = this.screenWidth / 10;
            float coefX = (float)targetWidth / this.frontScrollBitmap.getWidth();
            this.frontScrollBitmap = BitmapUtils.scaleImage(this.frontScrollBitmap, coefX);
            // All four zoom indicators use the coefficient computed from the first one, so they
            // keep their widths relative to each other.
            coefX = (float)targetWidth / this.zoomTiles[0].getWidth();
            zoomTiles[0] = BitmapUtils.scaleImage(zoomTiles[0], coefX);
            zoomTiles[1] = BitmapUtils.scaleImage(zoomTiles[1], coefX);
            zoomTiles[2] = BitmapUtils.scaleImage(zoomTiles[2], coefX);
            zoomTiles[3] = BitmapUtils.scaleImage(zoomTiles[3], coefX);
            coefX = (float)targetWidth / this.ballBitmap.getWidth();
            this.ballBitmap = BitmapUtils.scaleImage(this.ballBitmap, coefX);
            targetWidth = (int)(this.screenWidth / 8F);
            coefX = (float)targetWidth / this.leftBitmap.getWidth();
            this.leftBitmap = BitmapUtils.scaleImage(this.leftBitmap, coefX);
            this.rightBitmap = BitmapUtils.scaleImage(this.rightBitmap, coefX);
            this.topBitmap = BitmapUtils.scaleImage(this.topBitmap, coefX);
            this.downBitmap = BitmapUtils.scaleImage(this.downBitmap, coefX);
            targetWidth = this.screenWidth / 4;
            coefX = (float)targetWidth / this.frontMiddleBitmap.getWidth();
            this.frontMiddleBitmap = BitmapUtils.scaleImage(this.frontMiddleBitmap, coefX);
            targetWidth = (int)((double)(float)this.screenWidth / 1.5D);
            coefX = (float)targetWidth / this.modalBitmap.getWidth();
            this.modalBitmap = BitmapUtils.scaleImage(this.modalBitmap, coefX);
        }

        // The marker cache must exist before loadMarkers fills it, and tiles are loaded before the
        // thread starts so the first frame already has images.
        this.markerCache = new Hashtable();
        loadMarkers();
        refreshTiles();
        startThread();
    }

    /**
     * 读取并保存当前缩放级别所对应的地图偏移量。
     */
    private void readLevelInfo() {
        // The levels vector is zero-based, so zoomLevel must stay between 1 and the number of
        // levels.
        final Level level = (Level)this.mapData.levels.levels.elementAt(this.zoomLevel - 1);
        this.offsetX = level.from.point.x;
        this.offsetY = level.from.point.y;
    }

    /**
     * 创建一个白色位图，用作地图范围内缺失图块的填充。
     */
    private void createBlankTile() {
        // The blank tile is built once and reused across zoom changes; later calls do nothing.
        if (blankTile == null) {
            int[] pixels = new int[256 * 295];
            int len = pixels.length;
            for (int i=0; i<len; i++) {
                // Every pixel is opaque white in ARGB.
                pixels[i] = 0xffffffff;
            }
            blankTile = new ScalableBitmap(Bitmap.createBitmap(pixels, 295, 256, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * 从 {@link MapConfig} 中加载不同类型标记的图标，并将它们存入缓存中。
     */
    private void loadMarkers() {
        final Vector groups = this.mapData.mapGroups.getAllRecords();
        if (groups != null) {
            for (int i=0; i<groups.size(); i++) {
                final MapGroup mapGroup = (MapGroup)groups.elementAt(i);
                // The icon resource path depends on the display size, and the group id forms the
                // file name.
                String location = "/mb/ps/i/" + mapGroup.groupId + ".bin";
                if(AppConfig.largeDisplay) {
                    location = "/ps/i/" + mapGroup.groupId + ".bin";
                }
                ScalableBitmap icon = BitmapUtils.loadImage(location);
                // If the icon resource is missing, the group's own icon is used instead.
                if(icon == null) {
                    icon = mapGroup.getIcon();
                }

                markerCache.put(new Integer(mapGroup.groupId), icon);
            }
        }
    }

    /**
     * 管理当前可见的地图图块缓存。
     *
     * <p>此方法的工作流程如下：</p>
     * <ol>
     *   <li>根据当前中心坐标和缩放级别，计算出需要显示的图块范围。</li>
     *   <li>**清理不可见的图块缓存**：遍历现有缓存，移除那些不再需要显示的图块，以释放内存。</li>
     *   <li>**加载缺失的图块**：遍历需要显示的图块列表，如果某张图块不在缓存中，则从文件加载它。
     *       如果加载成功，则将其放入缓存。</li>
     * </ol>
     */
    private void refreshTiles() {
        // Collection is requested before, during and after the cache update so that released tiles
        // can be reclaimed before new ones are decoded.
        System.gc();
        final double scale = this.currentScale();
        // Center coordinates are converted into pixel coordinates of the current level by
        // multiplying them by its ratio.
        final int scaledX = (int)(this.centerX * scale);
        final int scaledY = (int)(this.centerY * scale);
        final int imageWidth = this.tileSizes[this.zoomLevel - 1][0];
        final int imageHeight = this.tileSizes[this.zoomLevel - 1][1];
        // Example: center x 1000 at ratio 0.5 gives 500; with a 320 px viewport, (500 - 160) / 256
        // = 1 is the first column, and 320 / 256 + 2 = 3 columns are requested to cover partial
        // tiles at both edges.
        final int leftTileIndex = (scaledX - this.viewport.width / 2) / imageWidth;
        final int topTileIndex = (scaledY - this.viewport.height / 2) / imageHeight;
        int tilesX = this.viewport.width / imageWidth + 2;
        int tilesY = this.viewport.height / imageHeight + 2;
        final Level currentLevel = (Level)this.mapData.levels.levels.elementAt(this.zoomLevel - 1);
        final int hTilesCount = currentLevel.cols;
        final int vTilesCount = currentLevel.rows;
        // Counts are trimmed so no index goes past the level's column or row count.
        if (leftTileIndex + tilesX > hTilesCount) {
            tilesX = hTilesCount - leftTileIndex;
        }

        if (topTileIndex + tilesY > vTilesCount) {
            tilesY = vTilesCount - topTileIndex;
        }

        Vector<String> keyVector = new Vector<String>();
        Vector<String> nameVector = new Vector<String>();
        for (int x=0; x<tilesX; x++) {
            for (int y=0; y<tilesY; y++) {
                // Cache keys include the level so tiles of different levels never collide; row and
                // column are converted to one-based numbering.
                keyVector.addElement(
                        "L" + this.zoomLevel
                                + "_" + (topTileIndex + y + 1)
                                + "_" + (leftTileIndex + x + 1)
                );

                // File names drop the level because the level is already part of the directory
                // path.
                nameVector.addElement(
                        (topTileIndex + y + 1)
                                + "_" + (leftTileIndex + x + 1)
                );
            }
        }

        // Each cached key that is not among the keys needed now is removed, which frees tiles that
        // left the view.
        int vectorSize = keyVector.size();
        // Check existing bitmaps and release
        final Enumeration enumeration = this.tileCache.keys();
        boolean releaseCache = false;
        while (enumeration.hasMoreElements()) {
            final String key = (String)enumeration.nextElement();
            boolean isPresent = false;
            for(int i=0; i<vectorSize; i++) {
                String keyAux = keyVector.elementAt(i);
                if( key.trim().compareTo(keyAux.trim()) == 0 ) {
                    isPresent = true;
                    break;
                }
            }
            if( !isPresent ) {
                try {
                    this.tileCache.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseCache = true;
            }
        }

        if(releaseCache) {
            System.gc();
        }

        // Load bitmaps not present
        for(int x=0; x<vectorSize; x++) {
            String keyAux = keyVector.elementAt(x);
            ScalableBitmap image = (ScalableBitmap)this.tileCache.get(keyAux);
            if (image == null) {
                String location = "/mb/ps/f/L" + this.zoomLevel + "/" + nameVector.elementAt(x) + ".bin";
                if(AppConfig.largeDisplay) {
                    location = "/ps/f/L" + this.zoomLevel + "/" + nameVector.elementAt(x) + ".bin";
                }
                image = BitmapUtils.loadImage(location);
                // Tiles whose file cannot be loaded are not cached, so they are tried again on the
                // next refresh, and drawMap paints the blank tile in their place.
                if (image != null) {
                    this.tileCache.put(keyAux, image);
                }
            }
        }

        System.gc();
    }
    /**
     * 绘制地图的主要逻辑，处理图块的显示和覆盖层的绘制。
     *
     * <p>仅当中心坐标变化或指定了绘制目标时才绘制。未在滚动时会先调用 {@link #refreshTiles()}
     * 更新图块缓存，然后将图块绘制到指定的 {@link ItemView} 上。</p>
     *
     * @param item            绘制目标视图，如果为 {@code null}，则使用 {@link #view}
     * @param withOverlay     如果为 {@code true}，还会调用 {@link #drawOverlay(ItemView)} 绘制覆盖层
     */
    private void drawMap(ItemView item, final boolean withOverlay) {
        // Nothing is drawn when the center has not moved since the last frame, unless a target
        // view is passed in explicitly.
        if (this.lastCenterX != this.centerX || this.lastCenterY != this.centerY || item != null) {
            if (item == null) {
                item = this.view;
            }

            final double scale = this.currentScale();
            final int scaledX = (int)(this.centerX * scale);
            final int scaledY = (int)(this.centerY * scale);
            final int scaledMapWidth = (int)(this.mapWidth * scale);
            final int scaledMapHeight = (int)(this.mapHeight * scale);
            // Tiles are refreshed only when no scroll is running; during the animation the frames
            // reuse the tiles already cached.
            if (this.scrollTargetX == 0 && this.scrollTargetY == 0) {
                this.refreshTiles();
            }

            final int imageWidth = this.tileSizes[this.zoomLevel - 1][0];
            final int imageHeight = this.tileSizes[this.zoomLevel - 1][1];
            final int halfWidth = this.viewport.width / 2;
            final int halfHeight = this.viewport.height / 2;
            // Example: scaledX 500 with a 320 px viewport spans pixels 340 to 660, which is
            // columns 1 to 2; with offsetX = 340 % 256 = 84, column 1 is drawn 84 px left of the
            // viewport edge.
            final int leftTileIndex = (scaledX - halfWidth) / imageWidth;
            final int topTileIndex = (scaledY - halfHeight) / imageHeight;
            final int rightTileIndex = (scaledX + halfWidth) / imageWidth;
            final int bottomTileIndex = (scaledY + halfHeight) / imageHeight;
            // Two extra tiles per axis cover the partial tile at each edge.
            final int numTilesX = rightTileIndex - leftTileIndex + 2;
            final int numTilesY = bottomTileIndex - topTileIndex + 2;
            final int offsetX = (scaledX - halfWidth) % imageWidth;
            final int offsetY = (scaledY - halfHeight) % imageHeight;
            final int startX = leftTileIndex;
            final int startY = topTileIndex;
            for (int x=0; x<numTilesX; x++) {
                for (int y=0; y<numTilesY; y++) {
                    final String keyName = "L" + this.zoomLevel
                            + "_" + (startY + y + 1)
                            + "_" + (startX + x + 1)
                            ;
                    ScalableBitmap image = (ScalableBitmap)this.tileCache.get(keyName);
                    final int targetX = this.viewport.x + x * imageWidth - offsetX;
                    final int targetY = this.viewport.y + y * imageHeight - offsetY;
                    if (image != null) {
                        item.drawItem(image, targetX, targetY, 20);
                    } else {
                        // A missing tile is filled with the blank tile only while it lies inside
                        // the scaled map size, so the area beyond the map edge is left undrawn.
                        if (scaledX - halfWidth + targetX >= scaledMapWidth) {
                            continue;
                        }

                        if (targetY + scaledY - halfHeight >= scaledMapHeight) {
                            continue;
                        }

                        item.drawItem(blankTile, targetX, targetY, 20);
                    }
                }
            }

            if (withOverlay) {
                this.drawOverlay(item);
            }

            // The drawn center is recorded only after the overlay, so a nested drawMap call made
            // from drawOverlay still sees the previous center.
            this.lastCenterX = this.centerX;
            this.lastCenterY = this.centerY;
        }
    }

    /**
     * 绘制地图上的所有覆盖层元素，包括路径、标记和UI控件。
     *
     * <p>此方法首先处理路径，然后遍历所有地图节点，绘制每个节点对应的图标，
     * 并记录位于屏幕中心的标记。</p>
     *
     * @param item 要绘制覆盖层的目标视图
     */
    private void drawOverlay(final ItemView item) {
        // For each pair of consecutive route nodes, a Route segment is built in the route color
        // and its corners are computed from the scale and the screen offset.
        if (this.route != null) {
            final int length = this.route.size();
            if (length > 0) {
                final double scale = this.currentScale();
                final int offsetX = (int)(this.centerX * scale) - this.screenWidth / 2;
                final int offsetY = (int)(this.centerY * scale) - this.screenHeight / 2;
                final int routeColor = MapConfig.getInstance().routes.colorForType(this.routeIndex);
                for (int i=0; i<length; i++) {
                    final Node startNode = (Node)this.route.elementAt(i);
                    if (i + 1 < length) {
                        final Node endNode = (Node)this.route.elementAt(i + 1);
                        final Route line = new Route();
                        line.index = routeColor;
                        line.start = startNode.position;
                        line.end = endNode.position;
                        line.computeCorners(scale, offsetX, offsetY);
                    }
                }
            }
        }

        // hasSelection holds the result for the current node, and isPinned stays true once any
        // node has been found under the center.
        boolean hasSelection = false;
        boolean isPinned = false;
        for(int i=0; i<this.mapData.nodeList.count; i++) {
            final Node node = this.mapData.nodeList.nodeAt(i);
            if (node.type != Node.TYPE_PUBLIC) {
                if( node.type == Node.TYPE_FEMALE_COLOR ) {
                    if( mapData.mapGroups.containsStep(node.info.code, zoomLevel) ) {
                        // Once isPinned is true, later markers are passed 1 and are not tested, so
                        // the first centered node in list order becomes the selection.
                        hasSelection = this.drawMarker(item, node.position, node.info.code, isPinned ? 1 : 0, node.type);
                    }
                } else {
                    if( mapData.mapGroups.containsStep(node.info.code, zoomLevel) ) {
                        hasSelection = this.drawMarker(item, node.position, node.info.code, isPinned ? 1 : 0, node.type);
                    }
                }
            }

            // Only the first hit stores the node and raises the flags that make run show its
            // popup.
            if (hasSelection && !isPinned) {
                isPinned = true;
                this.selected = node;
                this.hasSelection = true;
                this.redrawPending = true;
            }

            hasSelection = hasSelection || isPinned;
        }

        // With format version 0, the map's root is drawn as a marker with group id -1 and node
        // type -1, and it can be selected as the MapConfig itself.
        if (MapConfig.formatVersion == 0) {
            final boolean rootSelected = this.drawMarker(item, mapData.rootNode.position, -1, isPinned ? 1 : 0, -1);
            hasSelection = hasSelection || rootSelected;
            if (rootSelected) {
                this.selected = mapData;
                this.hasSelection = true;
                this.redrawPending = true;
            }
        }

        // A popup was on screen but no marker is centered any more, so the flags are cleared and
        // the map is redrawn without the popup.
        if (this.redrawPending && !hasSelection) {
            this.hasSelection = false;
            this.redrawPending = false;
            ScalableBitmap.createBlank(this.viewport.width, this.viewport.height);
            this.refreshTiles();
            this.drawMap(null, true);
        }

        // If nothing was hit, the stored selection is cleared so getSelected returns null.
        hasSelection = hasSelection || isPinned;
        if (!hasSelection) {
            this.selected = null;
        }

        // The scroll bar frame is drawn on the parent view rather than on the target item, just
        // below the zoom indicator.
        this.view.drawItem(this.frontScrollBitmap, 0, this.zoomTiles[0].getHeight(), 0);
        if (!AppConfig.largeDisplay) {
            int middleY = this.viewport.height - this.frontBackBitmap.getHeight();
            final int centerX = this.viewport.width / 2;
            final int middleWidth = this.frontMiddleBitmap.getWidth();
            final int middleX = centerX - middleWidth / 2;
            middleY = AppConfig.largeDisplay ? this.viewport.height - this.frontMiddleBitmap.getHeight() : middleY - 32;
            this.view.drawItem(this.frontMiddleBitmap, middleX, middleY, 0);
        }

        // The zoom indicator for the current level is drawn, and the ball is then placed on the
        // scroll bar at a fixed height for each level.
        item.drawItem(this.zoomTiles[this.zoomLevel - 1], 0, 0, 20);
        final int height = this.frontScrollBitmap.getHeight();
        // Example: a 140 px bar gives a step of 20, so level 1 puts the ball at 140 - 35 = 105 and
        // level 2 at 70.
        int ballStep = (int)(height / 7F);
        switch (this.zoomLevel) {
            case 1:
                item.drawItem(this.ballBitmap, 1, height - (int)((float)ballStep * 1.75), 20);
                break;
            case 2:
                item.drawItem(this.ballBitmap, 1, height / 2, 20);
                break;
            case 3:
                item.drawItem(this.ballBitmap, 1, this.zoomTiles[0].getHeight() + ballStep, 20);
                break;
            case 4:
                item.drawItem(this.ballBitmap, 1, 83, 20);
        }

        int nextX = this.viewport.width / 2;
        int bottomPartX = nextX;
        // The center cursor is shown only when no marker is centered in this frame and none is
        // waiting for its popup.
        if (!hasSelection && !this.hasSelection) {
            final int startX = this.viewport.x + nextX - this.cursorBitmap.getWidth() / 2;
            final int startY = this.viewport.y + this.viewport.height / 2 - this.cursorBitmap.getHeight() / 2;
            item.drawItem(this.cursorBitmap, startX, startY, 20);
        }

        if (!AppConfig.largeDisplay) {
            boolean anySide = false;
            int bottomPartY = this.viewport.height - this.frontMiddleBitmap.getHeight();
            if (!AppConfig.largeDisplay) {
                bottomPartY = this.viewport.height - 60;
            }

            // At most one direction arrow is drawn, in the order left, right, up, down, based on
            // where the scroll target lies relative to the center.
            if (this.scrollTargetX > 0 && this.scrollTargetX < this.centerX) {
                nextX = bottomPartX - this.frontMiddleBitmap.getWidth() / 2;
                if (!AppConfig.largeDisplay) {
                    nextX = bottomPartX - 38;
                }

                item.drawItem(this.leftBitmap, nextX, bottomPartY, 20);
                anySide = true;
            }

            if (!anySide && this.scrollTargetX > 0 && this.scrollTargetX > this.centerX) {
                item.drawItem(this.rightBitmap, bottomPartX, bottomPartY, 20);
                anySide = true;
            }

            nextX = bottomPartX - this.frontMiddleBitmap.getWidth() / 2;
            if (!AppConfig.largeDisplay) {
                nextX = bottomPartX - 29;
            }

            if (!anySide && this.scrollTargetY > 0 && this.scrollTargetY < this.centerY) {
                bottomPartY = this.viewport.height - this.frontMiddleBitmap.getHeight();
                if (!AppConfig.largeDisplay) {
                    bottomPartY = this.viewport.height - 70;
                }

                item.drawItem(this.topBitmap, nextX, bottomPartY, 20);
                anySide = true;
            }

            if (!anySide && this.scrollTargetY > 0 && this.scrollTargetY > this.centerY) {
                bottomPartY = this.viewport.height - this.downBitmap.getHeight();
                if (!AppConfig.largeDisplay) {
                    bottomPartY = this.viewport.height - 32;
                }

                item.drawItem(this.downBitmap, nextX, bottomPartY, 20);
            }

            // While not tracking, the ring menu draws its center control on top of the arrows.
            if (!this.tracking) {
                this.ringMenu.drawCenter();
            }
        }
    }

    /**
     * 在指定的位置绘制一个标记。
     *
     * @param item      地图渲染组件的引用。
     * @param position  节点的坐标
     * @param groupId   标志ID ，{@code -1}如果是地图本身
     * @param selected  为 0 时才检测该标记是否位于屏幕中心（此前尚无选中标记）
     * @param nodeType  节点类型，负数表示地图本身
     * @return 该标记是否位于屏幕中心。
     */
    private boolean drawMarker(final ItemView item, final Waypoint position, final int groupId, final int selected, int nodeType) {
        int x;
        boolean isColliding;
        int y;
        try {
            // The visible span in map units is the screen size divided by the ratio; for example,
            // a 480 px screen at ratio 2 shows 240 units, so center 500 covers x from 380 to 620,
            // and points on the border count as outside.
            final RoutePoint r = position.point;
            double scale = this.currentScale();
            int viewportWidth = (int)(this.screenWidth / scale);
            int viewportHeight = (int)(this.screenHeight / scale);
            int mapViewportMinX = this.centerX - viewportWidth / 2;
            int mapViewportMaxX = viewportWidth / 2 + this.centerX;
            int mapViewportMinY = this.centerY - viewportHeight / 2;
            int mapViewportMaxY = viewportHeight / 2 + this.centerY;
            if (r.x <= mapViewportMinX || r.x >= mapViewportMaxX
                    || r.y <= mapViewportMinY || r.y >= mapViewportMaxY) {
                return false;
            }

            // Screen offsets from the center are shifted by 7 and 25; the icon placement below
            // adds these back, so each icon is centered horizontally on the point with its bottom
            // edge on it.
            x = (int)((r.x - this.centerX) * scale) - 7;
            y = (int)(scale * (r.y - this.centerY)) - 25;
            int difference = this.increase;
            if (this.pinned) {
                difference = 5;
            }

            // A marker counts as centered when it lies within two thirds of the step on both axes:
            // 80 / 3 = 26 map units normally, or 10 / 3 = 3 when pinned by select.
            isColliding = selected == 0
                    && Math.abs(r.x - this.centerX) < (difference * 2) / 3
                    && Math.abs(r.y - this.centerY) < (difference * 2) / 3;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            int newX = this.screenWidth / 2 + x;
            int newY = this.screenHeight / 2 + y;
            // The centered marker's screen position is stored for the popup and for hitsModal, and
            // the selection frame is drawn under it.
            if (isColliding) {
                this.modalX = newX;
                this.modalY = newY;
                item.drawItem(this.selectBitmap, this.modalX - 16, this.modalY + 3, 20);
            }

            // The map's root uses the badge and male-color nodes use the banner when those images
            // are loaded; other nodes use their group icon, and a group id of 0 or below draws no
            // icon.
            if (nodeType < 0 && this.badgeBitmap != null) {
                item.drawItem(this.badgeBitmap, newX - this.badgeBitmap.getWidth() / 2 + 7, newY - this.badgeBitmap.getHeight() + 25, 20);
                return isColliding;
            } else if (nodeType == Node.TYPE_MALE_COLOR && this.bannerBitmap != null) {
                item.drawItem(this.bannerBitmap, newX - this.bannerBitmap.getWidth() / 2 + 7, newY - this.bannerBitmap.getHeight() + 25, 20);
                return isColliding;
            } else if (groupId > 0) {
                ScalableBitmap icon = (ScalableBitmap)this.markerCache.get( new Integer(groupId) );
                item.drawItem(icon, newX - icon.getWidth() / 2 + 7, newY - icon.getHeight() + 25, 20);
                return isColliding;
            } else {
                return isColliding;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return isColliding;
        }
    }

    /**
     * 获取当前缩放级别的缩放比例。
     *
     * @return 缩放比例
     */
    private double currentScale() {
        // Scale ratio of the current zoom level.
        return getScale(zoomLevel - 1);
    }

    /**
     * Takes a zero-based level index, unlike zoomLevel.
     */
    public final double getScale(final int index) {
        return ((Level)this.mapData.levels.levels.elementAt(index)).ratio;
    }

    public final Rect getViewport() {
        // Covers the scroll bar frame measured from the screen origin, not the map viewport.
        return new Rect(0, 0, frontScrollBitmap.getWidth(), frontScrollBitmap.getHeight());
    }

    /**
     * When a popup is showing, the animation thread has already ended, so it is restarted before
     * the new target takes effect.
     */
    public final void setScrollTarget(final int targetX, final int targetY) {
        if (this.redrawPending) {
            this.hasSelection = false;
            this.redrawPending = false;
            this.startThread();
        }

        this.scrollTargetX = targetX;
        this.scrollTargetY = targetY;
    }

    public final void draw(final ItemView renderer) {
        this.drawMap(renderer, true);
    }

    /**
     * Pinning shrinks the centered range to 3 units, so the popup is shown for this node rather
     * than a neighbor; with a null node only the selection is cleared and no scroll starts.
     */
    public final void select(final Node node) {
        this.pinned = true;
        this.selected = node;
        if (node != null) {
            this.scrollTargetX = node.position.point.x;
            this.scrollTargetY = node.position.point.y;
        }

        if (this.redrawPending) {
            this.startThread();
        }
    }

    /**
     * Zooming in stops at level 3. The thread is stopped before the old tiles are recycled and
     * zoomLevel changes, so no frame draws a recycled tile or a mix of old tiles and the new level.
     */
    public final void zoomIn() {
        if (this.zoomLevel != 3) {
            // Resetting the recorded center forces drawMap to paint the new level at once.
            this.scrollTargetX = 0;
            this.scrollTargetY = 0;
            this.lastCenterX = 0;
            this.lastCenterY = 0;
            this.pauseTracking();
            this.recycleTiles();
            this.zoomLevel++;
            readLevelInfo();
            createBlankTile();
            this.tileCache.clear();
            System.gc();
            this.drawMap(this.view, true);
            this.startThread();
        }
    }

    /**
     * The direction is a bit mask: 0x01 up, 0x02 down, 0x04 left, 0x08 right; in tracking mode the
     * left and right bits spin the ring menu instead of scrolling.
     */
    public final void scroll(final int direction)
    {
        if (this.redrawPending) {
            this.hasSelection = false;
            this.redrawPending = false;
            this.startThread();
        }

        this.scrollTargetX = 0;
        this.scrollTargetY = 0;
        if (this.tracking && !AppConfig.largeDisplay) {
            if ((direction & 0x04) > 0) {
                this.ringMenu.spinForward();
            }

            if ((direction & 0x08) > 0) {
                this.ringMenu.spinBackward();
            }
        } else {
            // Example: with center y 300 and a step of 40, bit 0x01 targets 260; when both
            // vertical bits are set, the later check wins and targets 340.
            if ((direction & 0x01) > 0) {
                this.scrollTargetY = this.centerY - this.increase;
            }

            if ((direction & 0x02) > 0) {
                this.scrollTargetY = this.centerY + this.increase;
            }

            if ((direction & 0x08) > 0) {
                this.scrollTargetX = this.centerX + this.increase;
            }

            if ((direction & 0x04) > 0) {
                this.scrollTargetX = this.centerX - this.increase;
            }
        }
    }

    /**
     * The hit area is a rectangle of the modal's size, centered horizontally on modalX with its
     * bottom edge at modalY.
     */
    public final boolean hitsModal(final int touchX, final int touchY) {
        final int modalHeight = this.modalBitmap.getHeight();
        final int modalWidth = this.modalBitmap.getWidth();
        final int modalLeft = this.modalX - modalWidth / 2;
        final int modalTop = this.modalY - modalHeight;
        final Rect modalRect = new Rect(modalLeft, modalTop, modalWidth, modalHeight);
        return modalRect.contains(touchX, touchY);
    }

    /**
     * Tiles are recycled first, then every marker icon is removed from the cache.
     */
    public final void clearMarkers() {
        this.recycleTiles();
        if (this.markerCache == null) {
            return;
        }

        final Enumeration enumr = this.markerCache.keys();
        while (enumr.hasMoreElements()) {
            try {
                Object result = enumr.nextElement();
                if( result != null ) {
                    this.markerCache.remove(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return;
    }

    public final void selectIndex(int selectedIndex) {
        this.select(mapData.nodeList.nodeAt(selectedIndex));
    }

    /**
     * index selects the route color used by drawOverlay.
     */
    public final void setRoute(final int index, final int targetIndex) {
        this.routeIndex = index;
        this.routeOffset = targetIndex;
    }

    /**
     * Releases the pixel memory of every cached tile and removes it; a recycled bitmap can no
     * longer be drawn, so the thread must be stopped before calling this.
     */
    public final void recycleTiles() {
        if( this.tileCache != null ) {
            final Enumeration enumr = this.tileCache.keys();
            while (enumr.hasMoreElements()) {
                final String key = (String)enumr.nextElement();
                try {
                    Bitmap bitmap = ((ScalableBitmap)this.tileCache.get(key)).getBitmap();
                    if( bitmap != null ) {
                        bitmap.recycle();
                    }
                    this.tileCache.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors zoomIn but stops at level 1; the thread is stopped before tiles are recycled and the
     * level changes, then the new level is drawn and a new thread is started.
     */
    public final void zoomOut() {
        if (this.zoomLevel != 1) {
            this.scrollTargetX = 0;
            this.scrollTargetY = 0;
            this.lastCenterX = 0;
            this.lastCenterY = 0;
            this.pauseTracking();
            this.recycleTiles();
            this.zoomLevel--;
            readLevelInfo();
            createBlankTile();
            this.tileCache.clear();
            System.gc();
            this.drawMap(this.view, true);
            this.startThread();
        }
    }

    /**
     * 追踪模式下通知环形菜单停止，然后停止渲染线程。
     */
    public final void pauseTracking() {
        // Asks the ring menu to stop only while tracking on a small display, then always waits for
        // the render thread to end.
        if (this.tracking && !AppConfig.largeDisplay) {
            this.ringMenu.requestStop();
        }

        this.stopThread();
    }

    /**
     * 开始线程。
     *
     * <p>如果线程已经在运行，则会首先停止线程。</p>
     */
    public final void startThread() {
        // Any running thread is ended before a new one starts, so two run loops never run at the
        // same time.
        if (this.thread != null) {
            this.stopThread();
        }

        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * tracking is set first so pauseTracking also stops the ring menu, then the menu is shown;
     * this does nothing on large displays.
     */
    public final void startTracking() {
        if (!AppConfig.largeDisplay) {
            this.tracking = true;
            this.pauseTracking();
            this.ringMenu.show();
        }
    }

    public final boolean isTracking() {
        return this.tracking;
    }

    /**
     * Returns -1 on large displays, which have no ring menu.
     */
    public final int getTrackingValue() {
        if (AppConfig.largeDisplay) {
            return -1;
        } else {
            return (int)this.ringMenu.getSelected();
        }
    }

    /**
     * Leaving tracking hides the ring menu and restarts scrolling with no pending selection.
     */
    public final void stopTracking() {
        if (!AppConfig.largeDisplay) {
            this.hasSelection = false;
            this.tracking = false;
            this.ringMenu.hide();
            this.startThread();
        }
    }

    public final Object getSelected() {
        return this.selected;
    }

    public final void clearSelected() {
        this.selected = null;
    }

    public final void clearRoute() {
        if (this.route != null) {
            this.route.removeAllElements();
        }

        return;
    }

    /**
     * 运行动画线程，处理滚动和重绘。
     *
     * <p>此方法在地图渲染线程中运行，主要职责包括：</p>
     * <ul>
     *   <li>平滑地更新中心坐标 {@link #centerX} 和 {@link #centerY}，实现滚动效果。</li>
     *   <li>检查中心坐标是否到达目标点。</li>
     *   <li>在滚动期间持续重绘地图。</li>
     *   <li>滚动结束且有选中标记时，调用 {@link #refreshTiles()} 刷新图块并显示模态框，然后结束线程。</li>
     * </ul>
     */
    @Override
    public final void run() {
        // running lets stopThread wait until this loop has actually finished.
        this.running = true;
        final Thread currentThread = Thread.currentThread();
        // Starts true so the first step always draws a frame.
        boolean drawnAtLeastOnce = true;
        try {
            for (;;) {
                if (this.scrollTargetX != 0) {
                    // Each step moves a fifth of the remaining distance plus one unit toward the
                    // target, so it always arrives; for example 100 toward 140 goes 109, 116, 121,
                    // 125, 129, 132, 134, 136, 137, 138, 139, 140.
                    int newCenterX = this.centerX + (this.scrollTargetX - this.centerX) / 5
                            + (this.scrollTargetX > this.centerX ? 1 : -1);
                    // A step that would leave the range 0 to mapWidth cancels the horizontal
                    // target instead of clamping.
                    if (newCenterX >= 0 && newCenterX <= this.mapWidth) {
                        this.centerX = newCenterX;
                    } else {
                        this.scrollTargetX = 0;
                    }
                }

                if (this.scrollTargetY != 0) {
                    int newCenterY = this.centerY + (this.scrollTargetY - this.centerY) / 5
                            + (this.scrollTargetY > this.centerY ? 1 : -1);
                    if (newCenterY >= 0 && newCenterY <= this.mapHeight) {
                        this.centerY = newCenterY;
                    } else {
                        this.scrollTargetY = 0;
                    }
                }

                // Arrival is marked by setting the target back to the 0 value meaning "no target".
                if (this.centerX == this.scrollTargetX) {
                    this.scrollTargetX = 0;
                }

                if (this.centerY == this.scrollTargetY) {
                    this.scrollTargetY = 0;
                }

                // Movement has stopped on a centered marker, so the popup is built and drawn and
                // the thread ends.
                if (this.scrollTargetX == 0 && this.scrollTargetY == 0 && this.hasSelection) {
                    this.redrawPending = true;
                    try {
                        this.refreshTiles();
                        this.drawMap(this.view, false);
                        String text = "";

                        // Mode 2 uses a different Arabic text codec from the other modes.
                        FontText codec = ArabicShaper.obtainInstance();
                        if(AppSettings.mode == 2) {
                            codec = ArabicCodec3.getSharedInstance();
                        }

                        if (this.selected == null) {
                            this.hasSelection = false;
                            this.redrawPending = false;
                        } else {
                            // For the map itself, the label is followed by the names of nodes at
                            // the root position; for a node, the map label comes first when the
                            // node sits exactly on the root.
                            if (this.selected.getClass() == MapConfig.class) {
                                text = MapConfig.defaultLabel
                                        + this.buildInfoText(
                                            -1
                                            , this.mapData.rootNode.position.point.x
                                            , this.mapData.rootNode.position.point.y
                                                );
                            } else { // Plot
                                final Node plot = (Node)this.selected;
                                if (this.mapData.rootNode.position.point.x == plot.position.point.x && this.mapData.rootNode.position.point.y == plot.position.point.y) {
                                    text = text + MapConfig.defaultLabel + "\n";
                                }

                                text = text + plot.info.title
                                        + this.buildInfoText(
                                            plot.id
                                            , plot.position.point.x
                                            , plot.position.point.y
                                        );
                            }
                            final int height = this.modalBitmap.getHeight();
                            final int width = this.modalBitmap.getWidth();
                            // The modal is centered on the marker, with its bottom edge 26 px
                            // below modalY.
                            final int x = this.modalX - width / 2;
                            final int y = this.modalY + 26;
                            // The overlay is redrawn before the modal so the modal stays on top of
                            // it.
                            this.drawOverlay(this.view);
                            this.view.drawItem(this.modalBitmap, x, y - this.modalBitmap.getHeight(), 20);
                            String[] lines = StringUtils.split(text, "\n");
                            // Large displays draw the lines as view text; other displays pass each
                            // line to the codec.
                            if(AppConfig.largeDisplay) {
                                drawLines(height, width, x, y, lines);
                            } else {
                                addLines(codec, lines);
                            }

                            this.view.postInvalidate();
                            this.hasSelection = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Pinning lasts for one selection only.
                    this.pinned = false;
                    break;
                }

                // A frame is drawn for every step that follows movement, plus one more step after
                // it stops, so the final position is painted.
                if (drawnAtLeastOnce) {
                    this.drawMap(null, true);
                    if (AppConfig.largeDisplay) {
                        this.view.removeDrawnBitmaps();
                        this.view.postInvalidate();
                    }
                }

                drawnAtLeastOnce = !(this.scrollTargetX == 0 && this.scrollTargetY == 0);
                Thread.sleep(10L);
                // Exits once stopThread or startThread has replaced this thread.
                if (this.thread != currentThread) break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.running = false;
    }

    private void drawLines(int height, int width, int x, int y, String[] lines) {
        view.removeDrawnTexts();
        for(int i=0; i<lines.length; i++) {
            // Each line goes one text height below the one before, with a font size of one
            // fifteenth of the modal width.
            view.addText((width / 2) + x, (y - height) + (width / 10) + i * (width / 15), lines[i], width / 15);
        }
    }

    /**
     * Each line is converted to glyphs by the given codec in order.
     */
    private static void addLines(FontText codec, String[] lines) {
        for(int i=0; i<lines.length; i++) {
            codec.toGlyphsFromString( lines[i] );
        }
    }

    /**
     * Lists, one per line after a leading newline, the names of the non-public nodes at exactly
     * the given position, except the node whose id is excludeId; -1 leaves none out for the map's
     * root.
     */
    private String buildInfoText(final int excludeId, final int xPos, final int yPos) {
        final Vector<Node> nodeList = this.mapData.nodeList.getNodes();
        final int vectorSize = nodeList.size();

        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i<vectorSize; i++) {
            final Node node = nodeList.elementAt(i);
            if( node.type != Node.TYPE_PUBLIC && node.id != excludeId && node.position.point.x == xPos && node.position.point.y == yPos ) {
                buffer.append("\n"+node.getName());
            }
        }

        return buffer.toString();
    }

    /**
     * 停止滚动线程
     * <p>首先将 {@link #thread} 设置为 {@code null}，然后循环中等待，
     * 直到 {@link #running} 标志变为 {@code false}。</p>
     */
    private void stopThread() {
        // Clearing the field makes run stop after its current step, and waiting on running ensures
        // no frame is still drawing when the caller changes tiles or the zoom level.
        this.thread = null;
        while (this.running) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {}
        }
        try {
            Thread.sleep(10L);
        } catch (InterruptedException ex) {}
    }
}
