package unnamed;

// Screen that lays out and draws text tables.
public class MenuScreen extends GameView {
    public String[] itemNames;
    public String[] firstLabels;
    public byte gap;
    public byte lineHeight;
    public FrameAnimation icon;
    public int animTick;
    public int marginX;
    public int dragThreshold;
    public boolean isScrolling;
    public boolean[] highlighted;
    private int focusIndex;
    private boolean[][] cellFlags;
    private boolean canScrollRight;
    private int[] caretPositions;
    private char[] alignments;
    private int drawCount;
    public int[] highlightRows = new int[3];
    public int[] gridWeights;
    public int[] buttonBounds;
    public void drawTable(CanvasPainter painter, String[][] cells, int left, int top, int extent, int viewHeight, boolean firstFlag, boolean secondFlag, int selectedRow, int layout, int[] weights) {
        buttonBounds[0] = left;
        buttonBounds[1] = top;
        buttonBounds[2] = extent;
        buttonBounds[3] = viewHeight;
        painter.setColor(65793);
        painter.setClip(0, 0, width, height);
        int textWidth = ((width) << 1) * 3;
        painter.setClip(0, 0, width, height);
        if (isScrolling) {
            isScrolling = false;
            touchY = 0;
            touchX = 0;
            int contentWidth = width - ((marginX) << 1);
            int availableWidth = width - marginX - 4;
            this.dragThreshold = 0;
            if (layout == 0 || layout == 5) {
                this.caretPositions = new int[cells.length];
                {
                    int[] dims = {cells.length, cells[0].length};
                    cellFlags = (boolean[][]) java.lang.reflect.Array.newInstance(boolean.class, dims);
                }
                for (int row = 0; row < cells.length; row++) {
                    int maxWidth = 0;
                    for (int col = 0; col < cells[row].length; col++) {
                        cellFlags[row][col] = false;
                        if (cells[row][col] != "") {
                            String[] lines = wrapText(cells[row][col], textWidth, 16, 0 - 0);
                            int cellHeight = lines.length * ((gap) + 2) + 2;
                            if (cellHeight <= this.dragThreshold) {
                                cellHeight = this.dragThreshold;
                            }
                            this.dragThreshold = cellHeight;
                            if (lines.length > 1) {
                                cellFlags[row][col] = true;
                            }
                            for (int part = 0; part < lines.length; part++) {
                                if (lines[part] != "" && maxWidth < measureText(lines[part], 0 - 0, false)) {
                                    maxWidth = measureText(lines[part], 0 - 0, false);
                                }
                            }
                        }
                    }
                    int colWidth = maxWidth + 4;
                    if (weights != null && weights[row] > 999 && icon != null) {
                        colWidth += icon.getWidth(0) + 4;
                    }
                    caretPositions[row] = colWidth;
                }
                {
                    int total = 0;
                    for (int c = 0; c < caretPositions.length; c++) {
                        total += caretPositions[c];
                    }
                    {
                        int slack = availableWidth - total;
                        if (slack > 3) {
                            for (int col = 0; col < caretPositions.length; col++) {
                                int weight = weights != null && weights.length > col && weights[col] % 100 != 0 ? weights[col] % 100 * total / 100 : caretPositions[col];
                                caretPositions[col] += weight * slack / total;
                            }
                        }
                    }
                }
            }
            if (layout == 1) {
                {
                    int[] dims = {cells.length, cells[0].length};
                    cellFlags = (boolean[][]) java.lang.reflect.Array.newInstance(boolean.class, dims);
                }
                this.caretPositions = new int[cells.length];
                this.dragThreshold = ((gap << 1) + 6) > (lineHeight + 4) ? ((gap << 1) + 6) : (lineHeight + 4);
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        cellFlags[row][col] = false;
                    }
                }
                {
                    caretPositions[0] = measureText("99", 0, true) + 4;
                }
                if (mode == 67 || mode == 86 || mode == 84 || mode == 89) {
                    caretPositions[0] = measureText("9", 0, true) + 4;
                    this.dragThreshold += 4;
                }
                caretPositions[1] = measureText("999.9", 0, true) + 4;
                {
                    int maxLabel = 0;
                    for (int k = 0; k < firstLabels.length; k++) {
                        if (maxLabel < measureText(firstLabels[k], 0 - 0, false)) {
                            maxLabel = measureText(firstLabels[k], 0 - 0, false);
                        }
                    }
                    {
                        int labelWidth = maxLabel + 2;
                        if (icon != null) {
                            labelWidth += icon.getWidth(0) + 2;
                        }
                        int minWidth = (measureText("999.9", 0 - 0, false) << 1) + 4;
                        caretPositions[1] += labelWidth > minWidth ? labelWidth : minWidth;
                    }
                }
                caretPositions[2] = 0;
                {
                    int sumPos = caretPositions[0] + caretPositions[1];
                    int slack = availableWidth - sumPos;
                    if (slack > 3) {
                        for (int col = 0; col < 2; col++) {
                            int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                            caretPositions[col] += weight * slack / sumPos;
                        }
                    }
                }
            }
            if (layout == 2) {
                {
                    int[] dims = {cells.length, cells[0].length};
                    cellFlags = (boolean[][]) java.lang.reflect.Array.newInstance(boolean.class, dims);
                }
                this.caretPositions = new int[cells.length];
                this.dragThreshold = lineHeight + ((gap) << 1) + ((2) << 2) + gap;
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        if (row == -1) {
                            cellFlags[row][col] = false;
                        }
                        else {
                            cellFlags[row][col] = true;
                        }
                    }
                }
                caretPositions[0] = availableWidth;
                caretPositions[1] = 0;
                caretPositions[2] = 0;
            }
            if (layout == 3) {
                {
                    int[] dims = {cells.length, cells[0].length};
                    cellFlags = (boolean[][]) java.lang.reflect.Array.newInstance(boolean.class, dims);
                }
                this.caretPositions = new int[cells.length];
                this.dragThreshold = ((gap << 1) + 6) > (lineHeight + 4) ? ((gap << 1) + 6) : (lineHeight + 4);
                for (int row = 0; row < cells.length; row++) {
                    for (int col = 0; col < cells[row].length; col++) {
                        if (row == 1) {
                            cellFlags[row][col] = true;
                        }
                        else {
                            cellFlags[row][col] = false;
                        }
                    }
                }
                {
                    caretPositions[0] = measureText("99", 0, true) + 4;
                }
                caretPositions[2] = 0;
                {
                    int maxLabel = 0;
                    for (int k = 0; k < itemNames.length; k++) {
                        if (maxLabel < measureText(itemNames[k], 0 - 0, false)) {
                            maxLabel = measureText(itemNames[k], 0 - 0, false);
                        }
                    }
                    caretPositions[1] = maxLabel;
                }
                {
                    int sumPos = caretPositions[0] + caretPositions[1];
                    int slack = availableWidth - sumPos;
                    if (slack > 3) {
                        for (int col = 0; col < 2; col++) {
                            int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                            caretPositions[col] += weight * slack / sumPos;
                        }
                    }
                }

            }
            if (layout == 4) {
                {
                    int[] dims = {cells.length, cells[0].length};
                    cellFlags = (boolean[][]) java.lang.reflect.Array.newInstance(boolean.class, dims);
                }
                this.caretPositions = new int[cells.length];
                drawCount = 0;
                this.dragThreshold = (gap + 4 + gap + 2) + 4;
                for (int row = 0; row < cellFlags.length; row++) {
                    for (int col = 0; col < cellFlags[row].length; col++) {
                        if (row == 1) {
                            cellFlags[row][col] = false;
                        }
                        else {
                            cellFlags[row][col] = false;
                        }
                    }
                }
                {
                    int maxLabel = 0;
                    for (int k = 0; k < firstLabels.length; k++) {
                        if (maxLabel < measureText(firstLabels[k], 0 - 0, false)) {
                            maxLabel = measureText(firstLabels[k], 0 - 0, false);
                        }
                    }
                    {
                        int labelWidth = maxLabel + 2;
                        if (icon != null) {
                            labelWidth += icon.getWidth(0) + 2;
                        }
                        caretPositions[0] = measureText("9", 0, true) + 4;
                        caretPositions[1] = (measureText("VS", 0, true) + ((labelWidth) << 1)) + 4;
                        caretPositions[2] = 0;
                        {
                            int sumPos = caretPositions[0] + caretPositions[1];
                            int slack = availableWidth - sumPos;
                            if (slack > 3) {
                                for (int col = 0; col < 2; col++) {
                                    int weight = weights != null && weights.length > col ? weights[col] % 100 * sumPos / 100 : caretPositions[col];
                                    caretPositions[col] += weight * slack / sumPos;
                                }
                            }
                            else {
                                caretPositions[1] = availableWidth - caretPositions[0];
                            }
                        }
                    }
                }
            }
            dragThreshold += 1;
            this.alignments = new char[caretPositions.length];
            for (int col = 0; col < alignments.length; col++) {
                int align = 0;
                if (weights != null && weights.length > col) {
                    align = weights[col] % 1000 / 100;
                }
                alignments[col] = (char) align;
            }
            {
                int rows = viewHeight / dragThreshold;
                if (selectedRow >= rows) {
                    gridWeights[2] = selectedRow - rows + 1;
                }
            }
            if (mode == 11) {
                return;
            }
        }
        int rowSize = dragThreshold;
        {
            int totalWidth = 0;
            for (int c = 0; c < caretPositions.length; c++) {
                totalWidth += caretPositions[c];
            }
            {
                int originX = width - totalWidth >> 1;
                int limitX = layout != 2 ? (width - ((originX) << 1) + 4 + 4) : extent;
                if (gridWeights[1] > 0 && (animTick & 7) < 3) {
                    drawText(painter, "<", originX - 2 - measureText("<", 0, true), (viewHeight >> 1) + top - (lineHeight >> 1), 1, 0, 0, 0);
                }
                if (canScrollRight && (animTick & 7) < 3) {
                    drawText(painter, ">", width - originX + 2, (viewHeight >> 1) + top - (lineHeight >> 1), 1, 0, 0, 0);
                }
                {
                    int maxCols = 0;
                    for (int r = 0; r < cells.length; r++) {
                        maxCols = maxCols < cells[r].length ? cells[r].length : maxCols;
                    }
                    if (cells[0].length - gridWeights[2] < viewHeight / rowSize && maxCols * rowSize > viewHeight) {
                        gridWeights[2] = maxCols - viewHeight / rowSize;
                    }
                    else if (maxCols * rowSize < viewHeight) {
                        gridWeights[2] = 0;
                    }
                    if (true) {
                        if (cells[0].length * rowSize < viewHeight) {
                            top += (viewHeight - (cells[0].length - gridWeights[2]) * rowSize) >> 1;
                        }
                        else {
                            top += (viewHeight - (viewHeight / rowSize) * rowSize) >> 1;
                        }
                    }
                    if (gridWeights[2] > 0 && (animTick & 7) < 3) {
                        drawText(painter, "{", width - measureText("{", 0, true) >> 1, top - 1 - lineHeight, 1, 0, 0, 0);
                    }
                    if (maxCols * rowSize > viewHeight && viewHeight / rowSize + gridWeights[2] < maxCols) {
                        int scrollEnd = (viewHeight / rowSize) * rowSize;
                        if ((animTick & 7) < 3) {
                            drawText(painter, "}", width - measureText("}", 0, true) >> 1, top + 1 + scrollEnd, 1, 0, 0, 0);
                        }
                    }
                    drawCount += 1;
                    {
                        int row = gridWeights[1] + 1;
                        int rowTop = 0;
                        int highlightIndex = selectedRow;
                        while (row < cells.length + 1) {
                            int rowHeight = caretPositions[row - 1];
                            rowSize = dragThreshold;
                            if (rowTop + rowHeight < limitX && rowHeight > 0) {
                                canScrollRight = false;
                                if (row > 0) {
                                    for (int col = 0; col < cells[row - 1].length - gridWeights[2]; col++) {
                                        if ((col + 1) * rowSize < viewHeight + 1) {
                                            String[] lines;
                                            boolean isSelected;
                                            gridWeights[0] = col;
                                            if (cellFlags[row - 1][gridWeights[2] + col]) {
                                                lines = indexOfSound(cells[row - 1][gridWeights[2] + col]);
                                            }
                                            else {
                                                lines = new String[]{cells[row - 1][gridWeights[2] + col]};
                                            }
                                            if (gridWeights[2] + col == selectedRow) {
                                                highlightIndex = selectedRow;
                                            }
                                            for (int slot = 0; slot < highlightRows.length; slot++) {
                                                highlightIndex = gridWeights[2] + col == highlightRows[slot] ? gridWeights[2] + col : highlightIndex;
                                            }
                                            isSelected = gridWeights[2] + col == highlightIndex && highlightIndex > -1 && (animTick & 7) < 3;
                                            if (layout == 5 && !isSelected) {
                                                isSelected = highlighted[gridWeights[2] + col];
                                            }
                                            for (int line = 0; line < lines.length; line++) {
                                                if (layout == 0 || layout == 5) {
                                                    int indent;
                                                    int parsedValue;
                                                    if (weights != null && icon != null && weights[row - 1] > 999) {
                                                        int iconW = icon.getWidth(0);
                                                        int sep = lines[line].indexOf("+");
                                                        indent = iconW + 4;
                                                        parsedValue = Integer.parseInt(lines[line].substring(0, sep));
                                                        lines[line] = lines[line].substring(sep + 1);
                                                    }
                                                    else {
                                                        indent = 0;
                                                        parsedValue = 0;
                                                    }
                                                    {
                                                        int textX = rowHeight - indent - measureText(lines[line], 0 - 0, false) >> 1;
                                                        int gapY = (rowSize - lines.length * gap) / (lines.length + 1);
                                                        if (alignments[row - 1] == '\u0001') {
                                                            textX = 2;
                                                        }
                                                        else if (alignments[row - 1] == '\u0002') {
                                                            textX = rowHeight - indent - measureText(lines[line], 0 - 0, false) - 2;
                                                        }
                                                        if (weights != null && icon != null && weights[row - 1] > 999) {
                                                            icon.drawFrame(painter, originX + rowTop + textX, rowSize * col + top + 2 + (gap - icon.getHeight(0) >> 1), parsedValue);
                                                            textX += icon.getWidth(0) + 4;
                                                        }
                                                        if (isSelected || 0 != 0 && col == 0) {
                                                            drawText(painter, lines[line], originX + rowTop + textX, rowSize * col + gapY + top + (gapY + gap) * line, 0 - 0, 12, 0, 0);
                                                        }
                                                        else {
                                                            drawText(painter, lines[line], originX + rowTop + textX, rowSize * col + gapY + top + (gapY + gap) * line, 0 - 0, 16, 0, 0);
                                                        }
                                                    }
                                                }
                                                if (layout == 1 && row - 1 == 1) {
                                                    {
                                                        int iconX = originX + rowTop + 4;
                                                        String[] parts = indexOfSound(lines[0]);
                                                        int cellY = rowSize * col + top + 2;
                                                        if (mode == 11 && (focusIndex == 8 || focusIndex == 11)) {
                                                            cellY = rowSize * col + top + (rowSize - gap >> 1);
                                                        }
                                                        if (icon != null) {
                                                            icon.drawFrame(painter, iconX, cellY + (gap - icon.getHeight(0) >> 1), Integer.parseInt(parts[0]));
                                                            iconX += icon.getWidth(0) + 4;
                                                        }
                                                        drawText(painter, parts[1], iconX, cellY, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                        {
                                                            String[] parts2 = indexOfSound(cells[row][gridWeights[2] + col]);
                                                            if (mode == 84 || mode == 86 || mode == 89) {
                                                                drawText(painter, parts2[0], originX + rowTop + rowHeight - measureText(parts2[0], 0 - 0, true) - ((2) << 1), rowSize * col + top + 2, 0 - 0, isSelected ? 4 : 0, 0, 0);
                                                            }
                                                            else {
                                                                drawText(painter, parts2[0], originX + rowTop + rowHeight - measureText(parts2[0], 0 - 0, true) - ((2) << 1), rowSize * col + top + (rowSize - lineHeight >> 1), 0 - 0, isSelected ? 4 : 0, 0, 0);
                                                            }
                                                            if (focusIndex != 8 && focusIndex != 11 || mode == 86 || mode == 89) {
                                                                drawText(painter, parts2[1], originX + rowTop + 4, rowSize * col + top + rowSize - 2 - gap - 1, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                            }
                                                        }
                                                    }
                                                }
                                                else if (layout == 2) {
                                                    {
                                                        int labelX = originX + rowTop + 4;
                                                        int labelOffset = 0;
                                                        int valueOffset = rowSize - lineHeight - ((gap) << 1) - ((2) << 2) >> 1;
                                                        if (line == 0) {
                                                            if (icon != null) {
                                                                FrameAnimation frame = icon;
                                                                int iconY = rowSize * col + top + 2 + valueOffset + (0 != 0 ? lineHeight + 2 : 0);
                                                                frame.drawFrame(painter, labelX, iconY, Integer.parseInt(lines[line]));
                                                            }
                                                        }
                                                        else {
                                                            if (line > 0) {
                                                                labelOffset += 1;
                                                                if (icon != null && 0 == 0) {
                                                                    labelX = icon.getWidth(0) + 4 + labelX;
                                                                }
                                                            }
                                                            {
                                                                drawText(painter, lines[labelOffset], labelX, rowSize * col + top + 2 + valueOffset, 0 - 0, 4, 0, 0);
                                                                labelX = icon != null && 0 != 0 ? icon.getWidth(0) + 2 + labelX : labelX;
                                                                {
                                                                    int rowY = rowSize * col + top + 4 + lineHeight + valueOffset;
                                                                    for (int pair = 0; pair < 2; pair++) {
                                                                        String[] parts = indexOfSound(cells[pair + 1][gridWeights[2] + col]);
                                                                        drawText(painter, parts[0], labelX, rowY, 0 - 0, 16, 0, 0);
                                                                        drawText(painter, parts[1], originX + rowTop + rowHeight - ((2) << 1) - measureText(parts[1], 0 - 0, false), rowY, 0 - 0, 16, 0, 0);
                                                                        rowY += gap + 2;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                else if (layout == 3 && row - 1 > 0) {
                                                    int labelX = originX + rowTop + 4;
                                                    if (line == 0) {
                                                        drawText(painter, lines[0], labelX, rowSize * col + top + 2, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                    }
                                                    else {
                                                        drawText(painter, lines[1], labelX, rowSize * col + top + ((2) << 1) + gap, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                        if (icon != null) {
                                                            icon.drawFrame(painter, originX + rowTop + rowHeight - ((2) << 1) - icon.getWidth(0), rowSize * col + top + (rowSize - icon.getHeight(0) >> 1), Integer.parseInt(cells[row][gridWeights[2] + col]));
                                                        }
                                                    }
                                                }
                                                else if (layout == 4 && row - 1 == 1) {
                                                    {
                                                        int labelX = originX + rowTop + 4;
                                                        String[] parts = indexOfSound(cells[row - 1][gridWeights[2] + col]);
                                                        String[] parts2 = indexOfSound(cells[row][gridWeights[2] + col]);
                                                        int flag = parts.length > 2 && parts2.length > 2 && cells.length > 3 ? Integer.parseInt(cells[row + 1][gridWeights[2] + col]) : 0;
                                                        if (drawCount <= 40 || drawCount > 40 && flag != 1) {
                                                            if (icon != null) {
                                                                icon.drawFrame(painter, labelX, rowSize * col + top + 2 + (gap - icon.getHeight(0) >> 1), Integer.parseInt(parts[0]));
                                                                labelX += icon.getWidth(0) + 4;
                                                            }
                                                            drawText(painter, parts[1], labelX, rowSize * col + top + 2, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                            if (parts.length > 2) {
                                                                drawText(painter, parts[2], labelX, rowSize * col + top + 2 + gap, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                            }
                                                        }
                                                        if (drawCount <= 40 || drawCount > 40 && flag != 2) {
                                                            {
                                                                int valueX = originX + rowTop + (rowHeight >> 1) + (measureText("VS.", 0 - 0, false) >> 1) + 2 + 2;
                                                                if (icon != null) {
                                                                    valueX += icon.getWidth(0) + 4;
                                                                }
                                                                drawText(painter, parts2[1], valueX, rowSize * col + top + rowSize - gap - 2 - 1, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                                if (parts2.length > 2) {
                                                                    drawText(painter, parts2[2], valueX, rowSize * col + top + rowSize - ((gap) << 1) - 2 - 1, 0 - 0, isSelected ? 12 : 16, 0, 0);
                                                                }
                                                                if (icon != null) {
                                                                    icon.drawFrame(painter, valueX - (icon.getWidth(0) + 4), rowSize * col + top + rowSize - gap + (gap - icon.getHeight(0) >> 1) - 2 - 1, Integer.parseInt(parts2[0]));
                                                                }
                                                            }
                                                        }
                                                        drawText(painter, "VS.", originX + rowTop + (rowHeight - measureText("VS.", 0 - 0, false) >> 1), rowSize * col + top + (rowSize - gap >> 1), 0 - 0, (isSelected ? 4 : 0) + 16, 0, 0);
                                                    }
                                                }
                                                else if (layout != 0 && layout != 5 && row - 1 == 0) {
                                                    {
                                                        int indentY = rowHeight - measureText(lines[line], 0 - 0, true) >> 1;
                                                        int gapY = (rowSize - lines.length * lineHeight) / (lines.length + 1);
                                                        if (isSelected || 0 != 0 && col == 0) {
                                                            drawText(painter, lines[line], originX + rowTop + indentY, rowSize * col + gapY + top + (gapY + lineHeight) * line, 0 - 0, 4, 0, 0);
                                                        }
                                                        else {
                                                            drawText(painter, lines[line], originX + rowTop + indentY, rowSize * col + gapY + top + (gapY + lineHeight) * line, 0 - 0, 0, 0, 0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                row++;
                                rowTop += rowHeight;
                            }
                            else {
                                if (rowHeight > 0) {
                                    canScrollRight = true;
                                }
                                break;
                            }
                        }
                        painter.setClip(0, 0, width, height);
                        if (layout != 12) {
                            for (int r = 0; r < maxCols + 1 - gridWeights[2]; r++) {
                                if (maxCols - gridWeights[2] != 0 && r * rowSize < viewHeight + 1) {
                                    painter.drawLine(originX, r * rowSize + top - 1, originX + rowTop, r * rowSize + top - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
