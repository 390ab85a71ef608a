// Pages one chapter of the legacy EPUB reader into columns a screen wide and keeps its
// highlights and notes. The reader sets specifiedPaddings (top, right, bottom, left), browserZoom,
// specifiedLineHeight, specifiedLetterSpacing, adjustScrollSize, annotationXMLStr and, to open at
// an annotation, targetAnnID before this script; replies go to the page slot's "demo" object.
var pageWidth = 0;
var pageCount = 1;
var currentPage = 0;
var annotations = [];
var pendingOffset = 0;
var pendingTarget = null;
var touchStart = null;

function textNodes() {
    var nodes = [], walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), node;
    while ((node = walker.nextNode())) {
        nodes.push(node);
    }
    return nodes;
}

function chapterText() {
    var nodes = textNodes(), text = '', i;
    for (i = 0; i < nodes.length; i++) {
        text += nodes[i].nodeValue;
    }
    return text;
}

function textOffset(container, offset) {
    var nodes = textNodes(), pos = 0, i;
    for (i = 0; i < nodes.length && nodes[i] != container; i++) {
        pos += nodes[i].nodeValue.length;
    }
    return i < nodes.length ? pos + offset : pos;
}

// Splits text nodes so that the characters start..end of the chapter are whole nodes, and returns them
function nodesInRange(start, end) {
    var nodes = textNodes(), result = [], pos = 0, i, node, from, to;
    for (i = 0; i < nodes.length && pos < end; i++) {
        node = nodes[i];
        from = pos;
        to = pos + node.nodeValue.length;
        pos = to;
        if (to <= start || from == to) {
            continue;
        }
        if (start > from) {
            node = node.splitText(start - from);
            from = start;
        }
        if (to > end) {
            node.splitText(end - from);
        }
        result.push(node);
    }
    return result;
}

function pageOfOffset(offset) {
    var nodes = nodesInRange(offset, offset + 1), range, rect;
    if (nodes.length == 0) {
        return 0;
    }
    range = document.createRange();
    range.selectNodeContents(nodes[0]);
    rect = range.getClientRects()[0] || nodes[0].parentNode.getBoundingClientRect();
    document.body.normalize();
    return Math.min(pageCount - 1, Math.floor((rect.left + window.pageXOffset) / pageWidth));
}

// #AARRGGBB as the annotation dialog gives it
function cssColor(color) {
    if (!color || color.length != 9) {
        return '';
    }
    return 'rgba(' + parseInt(color.substr(3, 2), 16) + ',' + parseInt(color.substr(5, 2), 16) + ','
        + parseInt(color.substr(7, 2), 16) + ',' + (parseInt(color.substr(1, 2), 16) / 255).toFixed(2) + ')';
}

function paginate() {
    var p = specifiedPaddings, width = window.innerWidth, height = window.innerHeight;
    pageWidth = width;
    $('html').css({ margin: 0, padding: 0, height: height + 'px', overflow: 'hidden' });
    $('body').css({
        margin: 0,
        padding: p[0] + 'px ' + p[1] + 'px ' + p[2] + 'px ' + p[3] + 'px',
        height: (height - p[0] - p[2]) + 'px',
        'font-size': browserZoom + '%',
        'line-height': specifiedLineHeight,
        'letter-spacing': specifiedLetterSpacing + 'em',
        '-webkit-column-width': (width - p[1] - p[3]) + 'px',
        '-webkit-column-gap': (p[1] + p[3]) + 'px'
    });
    $('img').css({ 'max-width': (width - p[1] - p[3]) + 'px', 'max-height': (height - p[0] - p[2]) + 'px' });
    pageCount = Math.max(1, Math.ceil(document.body.scrollWidth / width));
    if (adjustScrollSize) {
        $('html').css('width', (pageCount * width) + 'px');
    }
}

function goToPage(index) {
    currentPage = Math.max(0, Math.min(pageCount - 1, index));
    window.scrollTo(currentPage * pageWidth, 0);
}

function findAnnotation(id) {
    var i;
    for (i = 0; i < annotations.length; i++) {
        if (annotations[i].id == id) {
            return annotations[i];
        }
    }
    return null;
}

function annotationAt(offset) {
    var i;
    for (i = 0; i < annotations.length; i++) {
        if (annotations[i].start <= offset && offset < annotations[i].end) {
            return annotations[i];
        }
    }
    return null;
}

function paint(a) {
    var nodes = nodesInRange(a.start, a.end), i, span;
    for (i = 0; i < nodes.length; i++) {
        span = document.createElement('span');
        span.className = 'annotation';
        span.setAttribute('annid', a.id);
        span.style.fontWeight = a.fontWeight == 'bold' ? 'bold' : '';
        span.style.textDecoration = a.textDecoration == 'underline' ? 'underline' : '';
        span.style.color = cssColor(a.fontColor);
        span.style.backgroundColor = cssColor(a.bgColor);
        if (cssColor(a.borderColor)) {
            span.style.border = '1px solid ' + cssColor(a.borderColor);
        }
        nodes[i].parentNode.replaceChild(span, nodes[i]);
        span.appendChild(nodes[i]);
    }
}

function unpaint(id) {
    $('span.annotation[annid="' + id + '"]').each(function () {
        $(this).contents().unwrap();
    });
    document.body.normalize();
}

function escapeXml(text) {
    return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function loadAnnotations() {
    if (!annotationXMLStr) {
        return;
    }
    $($.parseXML(annotationXMLStr)).find('NodeAnnotation').children().each(function () {
        var node = $(this), a = {
            id: parseInt(node.attr('annID'), 10),
            start: parseInt(node.attr('start'), 10),
            end: parseInt(node.attr('end'), 10),
            fontWeight: node.attr('fontWeight'),
            textDecoration: node.attr('textDecoration'),
            fontColor: node.attr('fontColor'),
            bgColor: node.attr('bgColor'),
            borderColor: node.attr('borderColor'),
            text: node.children('HighlightedText').text(),
            note: node.children('AttachedText').text()
        };
        annotations.push(a);
        paint(a);
    });
}

// "page,y,annID;" for each note, page counted from 1 and y in the page's CSS pixels
function reportNoteMarks() {
    var marks = '', i, span, rect;
    for (i = 0; i < annotations.length; i++) {
        span = $('span.annotation[annid="' + annotations[i].id + '"]')[0];
        if (!annotations[i].note || !span) {
            continue;
        }
        rect = span.getBoundingClientRect();
        marks += (Math.floor((rect.left + window.pageXOffset) / pageWidth) + 1) + ',' + Math.round(rect.top + window.pageYOffset) + ','
            + annotations[i].id + ';';
    }
    demo.setNoteMarks(marks, window.innerHeight);
}

function saveAnnotations() {
    var xml = '<Annotations><NodeAnnotation>', i, a;
    for (i = 0; i < annotations.length; i++) {
        a = annotations[i];
        xml += '<Annotation annID="' + a.id + '" start="' + a.start + '" end="' + a.end + '" fontWeight="' + escapeXml(a.fontWeight)
            + '" textDecoration="' + escapeXml(a.textDecoration) + '" fontColor="' + escapeXml(a.fontColor) + '" bgColor="'
            + escapeXml(a.bgColor) + '" borderColor="' + escapeXml(a.borderColor) + '"><HighlightedText>' + escapeXml(a.text)
            + '</HighlightedText>' + (a.note ? '<AttachedText>' + escapeXml(a.note) + '</AttachedText>' : '') + '</Annotation>';
    }
    demo.saveAnnotations(xml + '</NodeAnnotation></Annotations>');
    reportNoteMarks();
}

function showPage(page) {
    demo.hideNote();
    if (pendingTarget != null) {
        jumpToAnnotation(pendingTarget);
        pendingTarget = null;
        return;
    }
    goToPage(page - 1);
}

function jumpToAnnotation(id) {
    var a = findAnnotation(id);
    if (a) {
        goToPage(pageOfOffset(a.start));
        demo.setCurrentPage(currentPage);
    }
}

// Shows the page of the occurrence-th (from 0) match of text in the chapter
function jumpToSearchedIndex(text, occurrence, select) {
    var body = chapterText(), index = body.indexOf(text), i, nodes, range;
    for (i = 0; i < occurrence && index != -1; i++) {
        index = body.indexOf(text, index + text.length);
    }
    if (index == -1) {
        return;
    }
    goToPage(pageOfOffset(index));
    demo.setCurrentPage(currentPage);
    if (select) {
        nodes = nodesInRange(index, index + text.length);
        range = document.createRange();
        range.setStart(nodes[0], 0);
        range.setEnd(nodes[nodes.length - 1], nodes[nodes.length - 1].nodeValue.length);
        window.getSelection().removeAllRanges();
        window.getSelection().addRange(range);
    }
}

// start and end count from the text last handed to the dialog; 0,0 with an annID saves only the note
function addHighlightByOuterUI(start, end, fontWeight, textDecoration, fontColor, bgColor, borderColor, noteText, annID) {
    var a = annID == null ? null : findAnnotation(annID), id = 1, i;
    if (start == 0 && end == 0) {
        if (a) {
            a.note = noteText;
        }
    } else {
        if (a) {
            unpaint(a.id);
        } else {
            for (i = 0; i < annotations.length; i++) {
                id = Math.max(id, annotations[i].id + 1);
            }
            a = { id: id };
            annotations.push(a);
        }
        a.start = pendingOffset + start;
        a.end = pendingOffset + end;
        a.fontWeight = fontWeight;
        a.textDecoration = textDecoration;
        a.fontColor = fontColor;
        a.bgColor = bgColor;
        a.borderColor = borderColor;
        a.text = chapterText().substring(a.start, a.end);
        a.note = noteText;
        paint(a);
    }
    saveAnnotations();
}

function delHighlight(id) {
    var a = findAnnotation(id);
    if (a) {
        unpaint(id);
        annotations.splice($.inArray(a, annotations), 1);
        saveAnnotations();
    }
}

function openNotePanel(id) {
    var a = findAnnotation(id);
    if (a) {
        demo.showAnnotation(a.text, 0, 0, a.fontWeight, a.textDecoration, a.fontColor, a.bgColor, a.borderColor, a.id, a.note);
    }
}

function hideColorPickerPanel() {
    touchStart = null;
    window.getSelection().removeAllRanges();
}

function caretOffset(touch) {
    var range = document.caretRangeFromPoint(touch.clientX, touch.clientY);
    return range ? textOffset(range.startContainer, range.startOffset) : null;
}

// A drag over text offers a new highlight of it; a tap on a highlight offers that highlight
document.addEventListener('touchstart', function (e) {
    touchStart = caretOffset(e.touches[0]);
}, false);

document.addEventListener('touchend', function (e) {
    var end = caretOffset(e.changedTouches[0]), start = touchStart, a;
    touchStart = null;
    if (start == null || end == null) {
        return;
    }
    if (start != end) {
        pendingOffset = Math.min(start, end);
        demo.showAnnotation(chapterText().substring(pendingOffset, Math.max(start, end)), -1, -1, 'none', 'none', '', '', '', -1, '');
    } else if ((a = annotationAt(start)) != null) {
        pendingOffset = a.start;
        demo.showAnnotation(a.text, 0, a.end - a.start, a.fontWeight, a.textDecoration, a.fontColor, a.bgColor, a.borderColor, a.id, a.note);
    }
}, false);

$(window).load(function () {
    paginate();
    loadAnnotations();
    if (typeof targetAnnID != 'undefined') {
        pendingTarget = targetAnnID;
    }
    demo.setPageCount(pageCount);
    demo.setPageLoaded(true);
    reportNoteMarks();
});
