var android = window.android || {};

android.selection = {
    touchX: 0,
    touchY: 0,

    rectJson: function (r, dx, dy) {
        return JSON.stringify({ left: Math.round(r.left + dx), top: Math.round(r.top + dy),
            right: Math.round(r.right + dx), bottom: Math.round(r.bottom + dy) });
    },

    rangeRects: function (range, dx, dy) {
        var list = range.getClientRects(), out = [];
        for (var i = 0; i < list.length; i++) {
            if (list[i].width > 0 && list[i].height > 0) {
                out.push(android.selection.rectJson(list[i], dx, dy));
            }
        }
        if (out.length == 0) {
            out.push(android.selection.rectJson(range.getBoundingClientRect(), dx, dy));
        }
        return out.join(';');
    },

    serialize: function (range) {
        return rangy.serializeRange(range, true, document.body);
    },

    restore: function (id) {
        return rangy.deserializeRange(id, document.body);
    },

    startTouch: function (x, y) {
        android.selection.touchX = x;
        android.selection.touchY = y;
    },

    longTouch: function () {
        var caret = document.caretRangeFromPoint(android.selection.touchX, android.selection.touchY);
        if (!caret) {
            return;
        }
        var sel = window.getSelection();
        sel.removeAllRanges();
        sel.addRange(caret);
        sel.modify('move', 'backward', 'word');
        sel.modify('extend', 'forward', 'word');
        if (sel.rangeCount == 0 || sel.toString().length == 0) {
            return;
        }
        TextSelection.startSelectionMode();
        android.selection.selectionChanged();
    },

    selectionChanged: function () {
        var sel = window.getSelection();
        var range = sel.getRangeAt(0);
        var id = rangy.serializeRange(rangy.getSelection().getRangeAt(0), true, document.body);
        var rects = range.getClientRects();
        var anchor = rects.length > 0 ? rects[0] : range.getBoundingClientRect();
        TextSelection.selectionChanged(id, sel.toString(), android.selection.rectJson(range.getBoundingClientRect(), 0, 0),
            android.selection.rectJson(anchor, 0, 0));
    },

    clearSelection: function () {
        window.getSelection().removeAllRanges();
        TextSelection.endSelectionMode();
    },

    getTotalPages: function () {
        TextSelection.setTotalPages(pageMargin, pageMargin, pageMargin, pageMargin);
    },

    hightLight: function (startX, startY, endX, endY) {
        var start = document.caretRangeFromPoint(startX, startY);
        var end = document.caretRangeFromPoint(endX, endY);
        if (!start || !end) {
            return;
        }
        var range = rangy.createRange();
        range.setStart(start.startContainer, start.startOffset);
        range.setEnd(end.startContainer, end.startOffset);
        if (range.collapsed) {
            return;
        }
        window.getSelection().removeAllRanges();
        TextSelection.returnHightLightRange(rangy.serializeRange(range, true, document.body), range.toString());
    },

    elementRectsByIdentifier: function (id) {
        var range = android.selection.restore(id);
        TextSelection.returnElementRectsByIdentifier(android.selection.rangeRects(range.nativeRange || range, 0, 0));
    },

    elementRectsByIdentifierForAll: function (ids) {
        var list = ids.split('='), out = [];
        for (var i = 0; i < list.length; i++) {
            try {
                var range = android.selection.restore(list[i]);
                out.push(android.selection.rangeRects(range.nativeRange || range, window.scrollX, window.scrollY));
            } catch (e) {
                out.push(JSON.stringify({ left: 0, top: 0, right: 0, bottom: 0 }));
            }
        }
        TextSelection.returnElementRectsByIdentifierForAll(out.join('annoseprator'));
    }
};

function allTextAtVisibleColumn(vertical, width, height) {
    var words = [];
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var pattern = /[\u3400-\u9fff\uf900-\ufaff]|[^\s\u3400-\u9fff\uf900-\ufaff]+/g;
    var node, match, range = document.createRange();
    while ((node = walker.nextNode())) {
        pattern.lastIndex = 0;
        while ((match = pattern.exec(node.nodeValue))) {
            range.setStart(node, match.index);
            range.setEnd(node, match.index + match[0].length);
            var r = range.getBoundingClientRect();
            var visible = vertical == '1' ? (r.bottom > 0 && r.top < window.innerHeight) : (r.right > 0 && r.left < window.innerWidth);
            if (visible && r.width > 0) {
                words.push({ text: match[0], rects: '{' + Math.round(r.left + window.scrollX) + ',' + Math.round(r.top + window.scrollY)
                    + ',' + Math.round(r.width) + ',' + Math.round(r.height) + '}' });
            }
        }
    }
    TextSelection.returnAllTextAtVisible(JSON.stringify({ words: words }));
}
