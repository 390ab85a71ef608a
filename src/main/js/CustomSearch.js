function searchContentText(keyword, nodeIndex) {
    var words = [];
    if (keyword.length > 0) {
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
        var node, range = document.createRange(), count = 0;
        while ((node = walker.nextNode())) {
            var value = node.nodeValue, at = value.indexOf(keyword);
            while (at >= 0) {
                range.setStart(node, at);
                range.setEnd(node, at + keyword.length);
                var rects = range.getClientRects(), out = [];
                for (var i = 0; i < rects.length; i++) {
                    out.push('{' + Math.round(rects[i].left + window.scrollX) + ',' + Math.round(rects[i].top + window.scrollY)
                        + ',' + Math.round(rects[i].width) + ',' + Math.round(rects[i].height) + '}');
                }
                var start = Math.max(0, at - 30);
                var text = value.substring(start, at + keyword.length + 30);
                var lead = text.length - text.replace(/^\s+/, '').length;
                var serial = rangy.createRange();
                serial.setStart(node, at);
                serial.setEnd(node, at + keyword.length);
                if (out.length > 0) {
                    words.push({ text: text, rects: out.join(';'), index: String(at - start - lead),
                        serialId: rangy.serializeRange(serial, true, document.body), nodeIndex: String(nodeIndex) });
                    count++;
                }
                at = value.indexOf(keyword, at + keyword.length);
            }
        }
    }
    TextSelection.returnSearchContentText(JSON.stringify({ words: words }));
}
