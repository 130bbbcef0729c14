#!/bin/sh
# Stands in for the publisher's content: rebuilds the sample issues under issues/ (each
# <key>.db from issues/schema.sql and the <key>.sql beside it, the content zip and the store
# art) from placeholder art.
# Needs sqlite3, ImageMagick (convert), ffmpeg and zip.
set -e
cd "$(dirname "$0")/issues"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

# img FILE WIDTHxHEIGHT COLOUR [LABEL]: one solid rectangle, the label written on it.
img() {
	mkdir -p "$(dirname "$1")"
	w=${2%x*}; h=${2#*x}; s=$(( (w < h ? w : h) / 6 )); [ $s -ge 9 ] || s=9
	convert -size "$2" "xc:$3" -fill white -gravity center -pointsize $s -annotate 0 "${4:-}" \
		-strip -define png:exclude-chunks=date,time "PNG8:$1"
}
# html FILE COLOUR TITLE TEXT [MARKUP]: a page of one coloured block, the markup after its text.
html() {
	mkdir -p "$(dirname "$1")"
	printf '<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>%s</title></head>\n<body style="margin:0;background:%s;color:#fff;font:24px sans-serif"><h1>%s</h1><p>%s</p>%s</body></html>\n' "$3" "$2" "$3" "$4" "${5:-}" > "$1"
}
# pack DIR ZIP FILE...: zips the named files of DIR (folder entries first, as the reader unzips).
pack() {
	d=$1; z=$2; shift 2
	find "$d" -exec touch -d 2026-11-01T00:00:00 {} +
	rm -f "$z"; (cd "$d" && zip -qX "$OLDPWD/$z.tmp" $(for f; do dirname "$f"; done | sort -u | sed 's|$|/|') "$@")
	mv "$z.tmp" "$z"
}

cd "$work"
img pages/cover-p1.png 192x256 '#c0392b' 'Cover p1'
img pages/cover-p2.png 192x256 '#d35400' 'Cover p2'
img pages/cover-l1.png 256x192 '#922b21' 'Cover l1'
img pages/cover-l2.png 256x192 '#a04000' 'Cover l2'
img pages/paid-p1.png 192x256 '#b7950b' 'Paid p1'
img pages/paid-l1.png 256x192 '#9a7d0a' 'Paid l1'
for t in cover-p1:c0392b cover-p2:d35400 cover-l1:922b21 cover-l2:a04000 html-p:27ae60 html-l:1e8449 \
	long-p:2471a3 long-l:1a5276 zoom-p:7d3c98 zoom-l:5b2c6f paid-p1:b7950b paid-l1:9a7d0a; do
	img "thumbs/${t%:*}.png" 48x64 "#${t#*:}" "${t%:*}"
done
html html/article-p.html '#27ae60' 'Html article' 'Portrait'
html html/article-l.html '#1e8449' 'Html article' 'Landscape'
html html/widget.html '#117864' 'Widget' 'An html item' '<a href="navto://long-read" style="color:#fff">To the long read</a>'
img long/long-p-top.png 192x250 '#2471a3' 'Long p top'
img long/long-p-middle.png 192x250 '#2e86c1' 'Long p middle'
img long/long-p-bottom.png 192x256 '#3498db' 'Long p bottom'
img long/long-l-top.png 256x188 '#1a5276' 'Long l top'
img long/long-l-middle.png 256x188 '#1f618d' 'Long l middle'
img long/long-l-bottom.png 256x192 '#2874a6' 'Long l bottom'
img long/rule.png 192x6 '#566573'
img zoom/map-p.png 384x512 '#7d3c98' 'Zoom map p'
img zoom/map-l.png 512x384 '#5b2c6f' 'Zoom map l'
img zoom/detail.png 140x100 '#af7ac5' 'Detail'
for t in features:34495e extras:5d6d7e cover-story:c0392b html-article:27ae60 long-read:2471a3 zoom-map:7d3c98 paid-story:b7950b; do
	img "toc/${t%:*}.png" 64x64 "#${t#*:}" "${t%:*}"
done
img states/red.png 150x100 '#e74c3c' 'Red'
img states/green.png 150x100 '#2ecc71' 'Green'
img states/blue.png 150x100 '#3498db' 'Blue'
for b in next prev red stop; do
	img "buttons/$b.png" 90x36 '#7f8c8d' "$b"
	img "buttons/$b-on.png" 90x36 '#f1c40f' "$b"
done
img audio/play.png 90x36 '#16a085' 'Play'
img audio/pause.png 90x36 '#c0392b' 'Pause'
img popup/popup.png 140x100 '#f5b041' 'Popup'
img popup/close.png 22x22 '#17202a' 'x'
img popup/hotspot.png 140x100 '#eb984e' 'Tap'
for n in 1 2 3; do
	img "slides/slide-$n.png" 140x100 "#$(echo 1abc9c 48c9b0 76d7c4 | cut -d' ' -f$n)" "Slide $n"
	img "sequence/frame-$n.png" 140x100 "#$(echo e67e22 eb984e f0b27a | cut -d' ' -f$n)" "Frame $n"
done
img scroll/strip.png 140x300 '#85929e' 'Scroll'
mkdir -p media
ffmpeg -loglevel error -f lavfi -i sine=frequency=660:duration=0.4 -ar 8000 -ac 1 -c:a pcm_u8 -fflags +bitexact media/chime.wav
ffmpeg -loglevel error -f lavfi -i color=c=0x2e86c1:s=96x64:d=1:r=5 -c:v mpeg4 -q:v 10 -pix_fmt yuv420p -fflags +bitexact media/clip.mp4
cd "$OLDPWD"

cover=pages/cover-p1.png\ pages/cover-p2.png\ pages/cover-l1.png\ pages/cover-l2.png
cat schema.sql 1001/1001.sql | sqlite3 1001/1001.db.tmp && mv 1001/1001.db.tmp 1001/1001.db
pack "$work" 1001/1001.zip $(cd "$work" && find * -type f ! -name 'paid-*' | sort)
cat schema.sql 1001/preview/1001.sql | sqlite3 1001/preview/1001.db.tmp && mv 1001/preview/1001.db.tmp 1001/preview/1001.db
pack "$work" 1001/preview/1001.zip $cover thumbs/cover-p1.png thumbs/cover-p2.png thumbs/cover-l1.png \
	thumbs/cover-l2.png toc/features.png toc/cover-story.png
cat schema.sql 1002/1002.sql | sqlite3 1002/1002.db.tmp && mv 1002/1002.db.tmp 1002/1002.db
pack "$work" 1002/1002.zip pages/paid-p1.png pages/paid-l1.png thumbs/paid-p1.png thumbs/paid-l1.png \
	toc/features.png toc/paid-story.png

# Store art, served beside each issue.
img 1001/cover.png 192x256 '#c0392b' 'Issue 1'
img 1001/thumbnail.png 96x128 '#c0392b' 'Issue 1'
img 1002/cover.png 192x256 '#b7950b' 'Issue 2'
img 1002/thumbnail.png 96x128 '#b7950b' 'Issue 2'
