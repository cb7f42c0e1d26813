/*
 * Collects the resources of one section and splits them into display rows. parse fills position,
 * name, mode, linked flag, layout, enabled flag and path from a backtick-separated line. These
 * settings must be in place before addEntry, which stamps each resource with the group's type,
 * linked flag and grid size. Each collect method can refresh item state from the ShelfDao, picks a
 * row size from the category of the group's position, and returns a flat list that may start with
 * the Config header and then holds child Groups or the resources themselves. Every child Group
 * copies layout, linked flag and position, uses mode 0, and is retyped to its members' type when
 * they all share one.
 */
package com.dorvetra.park.rule;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.Resource;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;

public class Group {

    /**
     * Holds only Resource objects, since every collect method casts each entry to Resource;
     * getItems hands out this same list.
     */
    private ArrayList items = new ArrayList();
    /**
     * Written only through setPosition, so it is always normalized; it is the type used to choose
     * row sizes and the default type of added resources.
     */
    private int position;
    /**
     * Selects how collectByType splits: 2 slices all items, 0 keeps only the first row, and 3
     * omits the Config header. parse passes 2 as parseInt's fallback.
     */
    private int mode;
    private Config config = new Config();
    /**
     * Grid spec such as "2x4"; read when entries are added and by getRows and getColumns.
     */
    private String layout;
    /**
     * Copied onto each resource as its exclusive flag when it is added, so changing it later does
     * not touch items already held.
     */
    private boolean linked;

    /**
     * Refreshes per-item state from the ShelfDao when asked; returns quietly, leaving items
     * unchanged, if there is no AppManager or no storage helper.
     */
    private void resolveItems(boolean should) {
        if (!should) return;
        AppManager app = AppManager.getInstance();
        ShelfDao dao = null;
        if (app != null) dao = app.getStorageHelper();
        if (dao == null) return;

        for(Object _item:items) {
            Resource item = (Resource)_item;
            // An exception for one item is swallowed, so the remaining items are still refreshed.
            try {
                int type = item.getType();
                if (ResourceTypeHelper.isAlbum(type)) {
                    int category = ResourceTypeHelper.getCategory(type);
                    // Only albums of categories 64 and 80 get a mark; other album types are left
                    // untouched.
                    if (category == 64 || category == 80) {
                        ((AudioAlbum)item).setMark(dao.getAudioAlbumMark(item.getCode(), item.getType()));
                    }
                } else {
                    // Non-album items get their priority from ResourceTypeHelper.resolveItemId for
                    // their type and code.
                    item.setPriority(ResourceTypeHelper.resolveItemId(dao, item.getType(), item.getCode()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Row size for collectByType, from the category of the group's position: 96 gives 3; 64 and 80
     * give 3 for albums and 1 otherwise; 48 gives 2 for albums and 4 otherwise; any other category
     * gives 1. Example: a non-album type of category 48 yields rows of 4 items.
     */
    private int calcGroupSize() {
        int size = 3;
        int type = getPosition();
        int category = ResourceTypeHelper.getCategory(type);
        boolean isAlbum = ResourceTypeHelper.isAlbum(type);
        if (category == 96) {
            if (isAlbum) {
                size = 3;
            } else {
                size = 3;
            }
        } else if (category == 64) {
            if (isAlbum) {
                size = 3;
            } else {
                size = 1;
            }
        } else if (category == 80) {
            if (isAlbum) {
                size = 3;
            } else {
                size = 1;
            }
        } else if (category == 48) {
            if (isAlbum) {
                size = 2;
            } else {
                size = 4;
            }
        } else {
            size = 1;
        }
        return size;
    }

    /**
     * Slice size for collectGroups: 3 for category 96 and for albums of categories 64 and 80,
     * otherwise 1, which makes collectGroups return the resources unsliced.
     */
    private int calcSplitCount() {
        int count = 1;
        int type = getPosition();
        int category = ResourceTypeHelper.getCategory(type);
        boolean isAlbum = ResourceTypeHelper.isAlbum(type);
        if (category == 96) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 3;
            }
        } else if (category == 64) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 1;
            }
        } else if (category == 80) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 1;
            }
        } else if (category == 48) {
            if (isAlbum) {
                count = 1;
            } else {
                count = 1;
            }
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * Slice size for collectPairs: the same as calcSplitCount, except that albums of category 48
     * give 2.
     */
    private int calcPairCount() {
        int count = 1;
        int type = getPosition();
        int category = ResourceTypeHelper.getCategory(type);
        boolean isAlbum = ResourceTypeHelper.isAlbum(type);
        if (category == 96) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 3;
            }
        } else if (category == 64) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 1;
            }
        } else if (category == 80) {
            if (isAlbum) {
                count = 3;
            } else {
                count = 1;
            }
        } else if (category == 48) {
            if (isAlbum) {
                count = 2;
            } else {
                count = 1;
            }
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * Slice size for collectChunks. Only category 96 can exceed 1: albums and the types 97 and 99
     * give 3, and other non-album types give 2.
     */
    private int calcChunkCount() {
        int count = 1;
        int type = getPosition();
        int category = ResourceTypeHelper.getCategory(type);
        boolean isAlbum = ResourceTypeHelper.isAlbum(type);
        if (category == 96) {
            if (isAlbum) {
                count = 3;
            } else {
                switch (type) {
                case 97:
                case 99:
                    count = 3;
                    break;
                default:
                    count = 2;
                }
            }
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * 得到分组的分区设置实例
     * 
     * @return
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 按 {@link #calcSplitCount()} 的大小把资源切分成子分组；大小不超过1时直接返回资源
     * 
     * @param config 直接返回资源时是否写入序号
     * @param shoudlResolve 是否先刷新资源状态
     * @return
     */
    public ArrayList collectGroups(boolean config, boolean shoudlResolve) {
        // The refresh runs before slicing. Child groups hold the same Resource objects, so
        // refreshed state carries into them.
        resolveItems(shoudlResolve);
        ArrayList groups = new ArrayList();
        int count = items.size();
        Group group = null;
        // Unlike collectPairs and collectChunks, this method never adds a Config header.
        int size = calcSplitCount();

        if (size > 1) {
            int type = getPosition();
            boolean isSameType = true;

            for (int i = 0; i < count; i++) {

                // Each multiple of size starts a new child, but first the previous child is
                // retyped to its first member's type if all its members matched it. Example with
                // size 3 and item types A,A,A,B,C: the first child gets position A; the second
                // holds B and C, which differ, so it keeps the parent's position.
                if (i % size == 0) {
                    if (group != null && isSameType) {
                        group.setPosition(type);
                    }

                    group = new Group();
                    group.setLayout(layout);
                    group.setLinked(linked);
                    group.setPosition(position);
                    group.setMode(0);

                    groups.add(group);
                    // The new child's reference type is its first member's type; later members of
                    // the same slice are compared against it.
                    type = ((Resource)items.get(i)).getType();
                    isSameType = true;
                } else {
                    if (type != ((Resource)items.get(i)).getType()) {
                        isSameType = false;
                    }
                }
                // addEntry on the child re-applies the linked flag and grid size copied above.
                group.addEntry((Resource)items.get(i));
            }
            // The last child is closed here because the loop only retypes a child when the next
            // one begins; with no items, no child exists.
            if (group != null && isSameType) {
                group.setPosition(type);
            }
        } else {
            for (int i = 0; i < count; i++) {
                Resource oneMedia = (Resource)items.get(i);
                // With a size of 1 or less, the resources themselves are returned, numbered 1, 2,
                // 3 in list order when the config parameter is true.
                if (config) {
                    oneMedia.setSortOrder(i + 1);
                }
                groups.add(oneMedia);
            }
        }
        return groups;
    }

    /**
     * 设置资源所属的类别
     * 
     * @param type
     */
    public void setPosition(int type) {
        // Normalizes first, then mirrors the normalized value into the Config priority.
        this.position = ResourceTypeHelper.normalizeType(type);
        config.setPriority(position);
    }

    /**
     * 添加一个资源
     * 
     * @param resource
     */
    public void addEntry(Resource resource) {
        // A null resource is ignored.
        if (resource == null)
            return;
        // Untyped resources (-1) take this group's position, so setPosition must run before they
        // are added.
        if (resource.getType() == -1)
            resource.setType(position);
        resource.setExclusive(linked);
        // The layout is split at the first x only: "2x4" sets rank 2 and sequence 4. Without an x,
        // rank and sequence are left as they were.
        if (layout != null && layout.indexOf("x") > -1) {
            String[] gridArr = layout.split("x", 2);
            int row = EmojiUtils.parseInt(gridArr[0], -1);
            int col = EmojiUtils.parseInt(gridArr[1], -1);
            resource.setRank(row);
            resource.setSequence(col);
        }
        items.add(resource);
    }

    public void addAudio(AudioItem audio) {
        addEntry(audio);
    }

    public void addAlbum(AudioAlbum album) {
        addEntry(album);
    }

    /**
     * 资源布局<br>
     * 比如：2x4
     * 
     * @param layout
     */
    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * 获取分组所代表的资源类别
     * 
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 同 {@link #collectGroups(boolean, boolean)}，并先刷新资源状态
     * 
     * @param config 直接返回资源时是否写入序号
     * @return
     */
    public ArrayList collectAll(boolean config) {
        return collectGroups(config, true);
    }

    /**
     * 分组模式，用法见 {@link #collectByType()}
     * 
     * @param mode 分组配置模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 通过一行字符串解析分区配置 <br>
     * 字符串定义为:<br>
     * {type}`{name}`{mode}`{linked}`{layout}`{enabled}`{path}<br>
     * linked: 0False,1True<br>
     * enabled: 0False,1True<br>
     * 
     * @param groupString
     */
    public void parse(String groupString) {
        // A null line leaves every setting unchanged.
        if (groupString != null) {

            try {
                // Fields are assigned in order, and a short line stops at the first missing index.
                // The caught exception keeps what was already set, and later settings keep their
                // old values. Example: "5`Name`2" sets only position, name and mode. String.split
                // drops trailing empty strings, so trailing empty fields also count as missing.
                String[] results = groupString.split("`");
                this.setPosition(EmojiUtils.parseInt(results[0], 0));

                config.setName(results[1]);
                this.setMode(EmojiUtils.parseInt(results[2], 2));
                // linked and enabled are true only for the value 1.
                this.setLinked(EmojiUtils.parseInt(results[3], 0) == 1);

                this.setLayout(results[4]);

                config.setEnabled(EmojiUtils.parseInt(results[5], 0) == 1);
                config.setPath(results[6]);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * 按 {@link #calcPairCount()} 的大小切分资源<br>
     * 模式不为3且config为true时，先加入分区配置
     * 
     * @param config
     * @return
     */
    public ArrayList collectPairs(boolean config) {
        // Always refreshes before slicing, unlike collectGroups, where the refresh is optional.
        resolveItems(true);
        ArrayList groups = new ArrayList();
        int count = items.size();
        Group group = null;
        int size = calcPairCount();
        // this.config is needed because the boolean parameter shadows the field; the header is
        // skipped in mode 3 or when the parameter is false.
        if (mode != 3 && config) {
            groups.add(this.config);
        }

        if (size > 1) {
            int type = getPosition();
            boolean isSameType = true;

            for (int i = 0; i < count; i++) {

                if (i % size == 0) {
                    if (group != null && isSameType) {
                        group.setPosition(type);
                    }

                    group = new Group();
                    group.setLayout(layout);
                    group.setLinked(linked);
                    group.setPosition(position);
                    group.setMode(0);

                    groups.add(group);
                    type = ((Resource)items.get(i)).getType();
                    isSameType = true;
                } else {
                    if (type != ((Resource)items.get(i)).getType()) {
                        isSameType = false;
                    }
                }
                group.addEntry((Resource)items.get(i));
            }
            if (group != null && isSameType) {
                group.setPosition(type);
            }
        } else {
            // With a size of 1 or less, the items follow the optional header unnumbered.
            groups.addAll(items);
        }
        return groups;
    }

    public boolean isLinked() {
        return linked;
    }

    /**
     * 按 {@link #calcChunkCount()} 的大小切分资源<br>
     * 模式不为3且config为true时，先加入分区配置
     * 
     * @param config
     * @return
     */
    public ArrayList collectChunks(boolean config) {
        resolveItems(true);
        ArrayList groups = new ArrayList();
        int count = items.size();
        Group group = null;
        // Same slicing as collectPairs but with the calcChunkCount size, so only groups of
        // category 96 are ever split into children.
        int size = calcChunkCount();
        if (mode != 3 && config) {
            groups.add(this.config);
        }
        if (size > 1) {
            int type = getPosition();
            boolean isSameType = true;

            for (int i = 0; i < count; i++) {

                if (i % size == 0) {
                    if (group != null && isSameType) {
                        group.setPosition(type);
                    }

                    group = new Group();
                    group.setLayout(layout);
                    group.setLinked(linked);
                    group.setPosition(position);
                    group.setMode(0);

                    groups.add(group);
                    type = ((Resource)items.get(i)).getType();
                    isSameType = true;
                } else {
                    if (type != ((Resource)items.get(i)).getType()) {
                        isSameType = false;
                    }
                }
                group.addEntry((Resource)items.get(i));
            }
            if (group != null && isSameType) {
                group.setPosition(type);
            }
        } else {
            groups.addAll(items);
        }
        return groups;
    }

    /**
     * Returns -1 when there is no layout or the layout has no x; "2x4" yields 2.
     */
    public int getRows() {
        int rows = -1;
        if (layout != null && layout.indexOf("x") > -1) {
            String[] gridArr = layout.split("x");
            rows = EmojiUtils.parseInt(gridArr[0], -1);
        }
        return rows;
    }

    /**
     * Same rule as getRows, applied to the part after the x: "2x4" yields 4.
     */
    public int getColumns() {
        int columns = -1;
        if (layout != null && layout.indexOf("x") > -1) {
            String[] gridArr = layout.split("x");
            columns = EmojiUtils.parseInt(gridArr[1], -1);
        }
        return columns;
    }

    /**
     * Returns the live list, so changes made by the caller affect later collect calls.
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * 按模式分区 <br>
     * 模式不为3时先加入分区配置；模式2按 {@link #calcGroupSize()} 切分全部资源，
     * 模式0只取前 {@link #calcGroupSize()} 个资源组成一个分组，其余模式返回自身
     * 
     * @return
     */
    public ArrayList collectByType() {
        resolveItems(true);
        ArrayList groups = new ArrayList();

        if (mode != 3) {
            groups.add(this.config);
        }
        int count = items.size();
        Group group = null;
        int size = calcGroupSize();

        // Mode 2 slices all items into rows of calcGroupSize, retyping each child as collectGroups
        // does.
        if (mode == 2) {
            int type = getPosition();
            boolean isSameType = true;

            for (int i = 0; i < count; i++) {

                if (i % size == 0) {
                    if (group != null && isSameType) {
                        group.setPosition(type);
                    }

                    group = new Group();
                    group.setLayout(layout);
                    group.setLinked(linked);
                    group.setPosition(position);
                    group.setMode(0);

                    groups.add(group);
                    type = ((Resource)items.get(i)).getType();
                    isSameType = true;
                } else {
                    if (type != ((Resource)items.get(i)).getType()) {
                        isSameType = false;
                    }
                }
                group.addEntry((Resource)items.get(i));
            }
            if (group != null && isSameType) {
                group.setPosition(type);
            }
        } else if (mode == 0) {
            // Mode 0 builds exactly one child, even with no items, and drops items at index size
            // and beyond. Example: size 4 with 6 items gives one child holding items 0 to 3.
            group = new Group();
            group.setLayout(layout);
            group.setLinked(linked);
            group.setPosition(position);
            group.setMode(0);

            groups.add(group);
            boolean isSameType = true;
            // If there are no items, type stays the group's position, so the child is set back to
            // that same position.
            int type = getPosition();
            for (int i = 0; i < count; i++) {

                if (i < size) {
                    if (i == 0) {
                        type = ((Resource)items.get(i)).getType();
                    } else if (type != ((Resource)items.get(i)).getType()) {
                        isSameType = false;
                    }
                    group.addEntry((Resource)items.get(i));
                }
            }

            if (isSameType) {
                group.setPosition(type);
            }
        } else {
            // Mode 3 thus yields a list holding only this group; other modes put the header before
            // it.
            groups.add(this);
        }

        return groups;
    }

}
