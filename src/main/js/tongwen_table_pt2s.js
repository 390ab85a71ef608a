TongWen.addTable(TongWen.pt2s, {
"乾淨": "干净"
});
