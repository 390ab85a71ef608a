var pageMargin = 20;
var pageWidth = 0;
var pageHeight = 0;

function addStyleRule(id, css) {
    var style = document.getElementById(id);
    if (!style) {
        style = document.createElement('style');
        style.id = id;
        (document.head || document.documentElement).appendChild(style);
    }
    style.textContent = css;
}

function isVerticalMode() {
    var s = window.getComputedStyle(document.body || document.documentElement);
    var mode = s.writingMode || s.webkitWritingMode || s.getPropertyValue('-epub-writing-mode') || '';
    return mode.indexOf('vertical') == 0 || mode == 'tb-rl';
}

function requestWritingMode() {
    TextSelection.returnWritingMode(isVerticalMode());
}

function addHtmlRule(width, left, height, right, top, bottom, margin) {
    var w = parseInt(width), h = parseInt(height), m = pageMargin + parseInt(margin);
    pageWidth = w;
    pageHeight = h;
    var css;
    if (isVerticalMode()) {
        css = 'html { margin:0; padding:0; width:' + w + 'px; }\n'
            + 'body { margin:0; padding:' + m + 'px; width:' + (w - 2 * m) + 'px; height:' + (h - 2 * m) + 'px;'
            + ' -webkit-column-width:' + (h - 2 * m) + 'px; column-width:' + (h - 2 * m) + 'px;'
            + ' -webkit-column-gap:' + (2 * m) + 'px; column-gap:' + (2 * m) + 'px; column-fill:auto; }';
    } else {
        css = 'html { margin:0; padding:0; height:' + h + 'px; }\n'
            + 'body { margin:0; padding:' + m + 'px; width:' + (w - 2 * m) + 'px; height:' + (h - 2 * m) + 'px;'
            + ' -webkit-column-width:' + (w - 2 * m) + 'px; column-width:' + (w - 2 * m) + 'px;'
            + ' -webkit-column-gap:' + (2 * m) + 'px; column-gap:' + (2 * m) + 'px; column-fill:auto; }';
    }
    addStyleRule('epub_html_rule', css);
}

function addImgRule(maxWidth, maxHeight) {
    addStyleRule('epub_img_rule', 'img, svg, video { max-width:' + parseInt(maxWidth) + 'px; max-height:'
        + parseInt(maxHeight) + 'px; height:auto; }');
}

function addImgRuleForCover(maxHeight) {
    addStyleRule('epub_img_rule', 'img, svg { display:block; margin:0 auto; max-width:100%; max-height:'
        + parseInt(maxHeight) + 'px; }');
}

function addCSSTextColorRule(color) {
    if (color == 'none') {
        addStyleRule('epub_color_rule', '');
    } else {
        addStyleRule('epub_color_rule', 'body, body * { color:' + color + ' !important; }');
    }
}

function removeHyperLink() {
    addStyleRule('epub_link_rule', 'a, a:link, a:visited { color:inherit; text-decoration:none; }');
}

function documentRect(r) {
    return { left: Math.round(r.left + window.scrollX), top: Math.round(r.top + window.scrollY),
        right: Math.round(r.right + window.scrollX), bottom: Math.round(r.bottom + window.scrollY) };
}

function surplusRect() {
    var marker = document.getElementById('surplus_');
    var rect = { left: 0, top: 0, right: 0, bottom: 0 };
    if (marker) {
        rect = documentRect(marker.getBoundingClientRect());
        if (isVerticalMode()) {
            rect.left -= pageMargin;
            rect.right -= pageMargin;
            if (pageHeight > 0) {
                document.documentElement.style.minHeight = Math.ceil(rect.bottom / pageHeight) * pageHeight + 'px';
            }
        } else {
            rect.top -= pageMargin;
            rect.bottom -= pageMargin;
            if (pageWidth > 0) {
                document.documentElement.style.minWidth = Math.ceil(rect.right / pageWidth) * pageWidth + 'px';
            }
        }
    }
    TextSelection.returnSurplusRect(JSON.stringify(rect));
}
