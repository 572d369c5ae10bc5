// 新闻、文章详情页：改变正文字号，cssName 为 font_2、font_3 或 font_4
function changeFontSize(cssName) {
	document.body.className = cssName;
}
