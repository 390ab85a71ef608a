TongWen.addTable(TongWen.ps2t, {
"云彩": "雲彩",
"白云": "白雲"
});
