var TongWen = {
    s2t: {}, t2s: {}, ps2t: {}, pt2s: {},

    addTable: function (table, entries) {
        for (var key in entries) {
            table[key] = entries[key];
        }
    },

    convert: function (text, chars, phrases) {
        for (var phrase in phrases) {
            text = text.split(phrase).join(phrases[phrase]);
        }
        var out = '';
        for (var i = 0; i < text.length; i++) {
            var c = text.charAt(i);
            out += chars.hasOwnProperty(c) ? chars[c] : c;
        }
        return out;
    },

    transDocument: function (doc, chars, phrases) {
        doc = doc || document;
        var walker = doc.createTreeWalker(doc.body, NodeFilter.SHOW_TEXT, null, false);
        var node;
        while ((node = walker.nextNode())) {
            var value = TongWen.convert(node.nodeValue, chars, phrases);
            if (value != node.nodeValue) {
                node.nodeValue = value;
            }
        }
    },

    trans2Simp: function (doc) {
        TongWen.transDocument(doc, TongWen.t2s, TongWen.pt2s);
    },

    trans2Trad: function (doc) {
        TongWen.transDocument(doc, TongWen.s2t, TongWen.ps2t);
    }
};
