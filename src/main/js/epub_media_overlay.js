function mediaOverlayRemoveHighLight(totalPages, activeClass) {
    var list = document.getElementsByClassName(activeClass);
    for (var i = list.length - 1; i >= 0; i--) {
        list[i].classList.remove(activeClass);
    }
}

function mediaOverlayHighLight(totalPages, id, activeClass) {
    mediaOverlayRemoveHighLight(totalPages, activeClass);
    var el = document.getElementById(id);
    if (el) {
        el.classList.add(activeClass);
    }
}

function getMediaElement() {
    var medias = [];
    var list = document.body.querySelectorAll('[id]');
    for (var i = 0; i < list.length; i++) {
        var rects = list[i].getClientRects(), out = [];
        for (var j = 0; j < rects.length; j++) {
            out.push(JSON.stringify({ left: Math.round(rects[j].left + window.scrollX), top: Math.round(rects[j].top + window.scrollY),
                right: Math.round(rects[j].right + window.scrollX), bottom: Math.round(rects[j].bottom + window.scrollY) }));
        }
        if (out.length > 0 && list[i].id != 'surplus_') {
            medias.push({ id: list[i].id, rect: out.join(';') });
        }
    }
    TextSelection.returnMediaInfo(JSON.stringify({ medias: medias }));
}
