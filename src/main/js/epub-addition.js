window.onerror = function (message, source, line) {
    TextSelection.jsError(message + ' (' + line + ')');
};

function imageFromTouchViewPoint(width, x, y) {
    var el = document.elementFromPoint(x, y);
    TextSelection.returnImageFromTouchViewPoint(el && el.tagName && el.tagName.toLowerCase() == 'img' ? el.src : '');
}
