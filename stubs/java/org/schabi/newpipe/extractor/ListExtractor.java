// Stand-in for the NewPipe extractor (not served here): only the holder of InfoItemsPage, one
// page of list items with the address of the page after it.
package org.schabi.newpipe.extractor;

import java.util.List;

public final class ListExtractor {
    private ListExtractor() {
    }

    public static final class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        /** Null on the last page. */
        public Page getNextPage() {
            return nextPage;
        }

        public boolean hasNextPage() {
            return nextPage != null;
        }
    }
}
