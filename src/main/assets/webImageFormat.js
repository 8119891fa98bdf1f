<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no">
<style>
body { margin: 0; padding: 12px; font-size: 16px; line-height: 1.6; color: #333333; word-wrap: break-word; }
img { max-width: 100%%; height: auto; display: block; margin: 8px auto; }
table { max-width: 100%%; }
</style>
</head>
<body>
%s
</body>
</html>
