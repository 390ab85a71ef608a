function randomRangeAtRect(vertical, left, top, width, height) {
    var x = parseInt(left) + pageMargin + 2, y = parseInt(top) + pageMargin + 2;
    var w = parseInt(width), h = parseInt(height), caret = null;
    while (!caret && x < w && y < h) {
        caret = document.caretRangeFromPoint(x, y);
        if (caret && caret.startContainer.nodeType != Node.TEXT_NODE) {
            caret = null;
        }
        if (vertical == 'true') {
            x += 10;
        } else {
            y += 10;
        }
    }
    var range = rangy.createRange();
    if (caret) {
        var node = caret.startContainer;
        range.setStart(node, caret.startOffset);
        range.setEnd(node, Math.min(node.nodeValue.length, caret.startOffset + 10));
    } else {
        range.selectNodeContents(document.body);
        range.collapse(true);
    }
    var r = range.nativeRange.getBoundingClientRect();
    var rect = '{' + Math.round(r.left + window.scrollX) + ',' + Math.round(r.top + window.scrollY) + ','
        + Math.round(r.right + window.scrollX) + ',' + Math.round(r.bottom + window.scrollY) + '}';
    TextSelection.returnRandomRangeAtRect(JSON.stringify({ serialId: rangy.serializeRange(range, true, document.body),
        text: range.toString(), rect: rect }));
}
